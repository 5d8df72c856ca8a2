/*
 * Shows a bottom-anchored channel-info panel with a transparent background over live TV. It
 * forwards remote-control keys to the host activity through FragmentCallBack without consuming
 * them. onCreateView inflates the layout and installs the key listener. onStart then sizes the
 * window to three quarters of the screen width and one quarter of its height.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreLTV;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import tw.com.lanlerel.bibby.cmoretv.R;

public class LTVChannelInfoDialogFragment extends DialogFragment {

    public FragmentCallBack fragmentCallBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host activity must implement FragmentCallBack, otherwise this cast throws
        // ClassCastException when the view is created.
        fragmentCallBack = (FragmentCallBack) getActivity();

        //請在onCreateView裡使用，用來取代onKeyDown
        View view = inflater.inflate(R.layout.cmore_ltv_youtbeplayer_channelinfo_l,container);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The center key is forwarded on release and every other key on press. A single
                // press therefore reaches the activity once, apart from the repeats of a held key.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    fragmentCallBack.sendKeyCode(keyCode);
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
                    fragmentCallBack.sendKeyCode(keyCode);
                }
                // Returning false leaves the key unconsumed, so the dialog still applies its
                // default handling, such as closing on Back.
                return false;
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Window dialogWindow = getDialog().getWindow();

        // 設置窗口背景為透明
        dialogWindow.setBackgroundDrawableResource(R.color.transparent);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Example: on a 1920 by 1080 display this gives a 1440 by 270 pixel window, placed at the
        // bottom with no dimming behind it.
        int width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels*0.75);
        int height = (int) (getActivity().getResources().getDisplayMetrics().heightPixels*0.25);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

        //背景透明度(0~1)
        layoutParams.dimAmount = 0.0f;

        //控制Dialog的位置
        layoutParams.gravity = Gravity.BOTTOM;

        //視窗不受螢幕邊界限制
        layoutParams.flags=WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        layoutParams.width=width;
        layoutParams.height=height;
        /*
         * 給 當前的Dialog 窗口設置大小和寬高。
         */
        dialogWindow.setAttributes(layoutParams);
    }


    /**
     * Implemented by the host activity, which receives Android KeyEvent key codes.
     */
    public interface FragmentCallBack{
        public void sendKeyCode(int keycode);
    }
}
