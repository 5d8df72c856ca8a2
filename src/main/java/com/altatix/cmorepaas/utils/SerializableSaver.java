/*
 * Persists a list of Serializable objects in the private SharedPreferences file
 * "SerializableObjects" under the key given as name. put stores the list using Java serialization
 * encoded as Base64. get reverses that and returns an empty list whenever the key is absent or
 * decoding fails. delete removes the key. Savers with different names share the same file.
 */
package com.altatix.cmorepaas.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class SerializableSaver {

    private final Context context;
    /**
     * The key the list is stored under. Two savers with the same name overwrite each other.
     */
    public final String name;

    public SerializableSaver(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * 保存序列化值
     * 将Serializable Object存入到Sharepreference中
     * @param values 数据
     * @param <T> 基础类
     */
    public <T extends Serializable> void put(ArrayList<T> values) throws IOException {
        // put in
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        // Serializes the whole list. An element that cannot be serialized makes this throw an
        // IOException to the caller.
        oos.writeObject(values);
        oos.flush();
        oos.close();
        // The DEFAULT flag inserts line breaks, and get decodes with the same flag.
        String base64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        // apply updates the in-memory preferences at once and writes to disk asynchronously.
        context.getSharedPreferences("SerializableObjects", Context.MODE_PRIVATE).edit()
                .putString(name, base64)
                .apply();
    }

    /**
     * 获取存储值
     * 将Object取出
     * @param tClass 基础类 在反序列化中并没有用, 主要目的是帮助编译器处理
     * @param <T> 基础类
     * @return 数据
     */
    @SuppressWarnings("unchecked")
    public <T extends Serializable> ArrayList<T> get(Class<T> tClass) throws IOException {
        SharedPreferences sp = context.getSharedPreferences("SerializableObjects", Context.MODE_PRIVATE);
        String values = sp.getString(name, null);
        ArrayList<T> ret = new ArrayList<>();
        try {
            // A missing key is turned into an exception so that it takes the same logged path as a
            // decode failure.
            if (values == null) { throw new IOException("Serializable Not Saved??"); }
            // Get in
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(values, Base64.DEFAULT)));
            // The cast is unchecked: neither the element types nor tClass are checked against the
            // stored data.
            ret = (ArrayList<T>) ois.readObject();
        } catch (IOException | ClassCastException | ClassNotFoundException e) {
            Log.w(SerializableSaver.class.getSimpleName(), "Exception while getting values", e);
        }
        return ret;
    }

    /**
     * 删除item
     */
    public void delete() {
        context.getSharedPreferences("SerializableObjects", Context.MODE_PRIVATE).edit().remove(name).apply();
    }
}
