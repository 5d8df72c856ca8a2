/*
 * Reads the accelerometer, magnetometer, light and proximity sensors, keeps the latest derived
 * values in fields, and broadcasts them as one intent every 500 ms. The sensor listeners only
 * write fields. runnable_acc, first posted by onStart, reads every field, sends the intent built
 * by IntentAll and then reposts itself. Fields start at -999, which receivers get until the
 * matching sensor reports, and keep getting for any sensor the device lacks, because its listener
 * is never registered. onDestroy unregisters all listeners, zeroes the acceleration fields and
 * removes the pending broadcast.
 */
package com.altatix.cmorepaas.legacies;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

public class SensorService extends Service{
	
	/*-------------------------參數設定-------------------------*/
	/*SensorServ*/
	private SensorManager sm = null;
	private Sensor accelerationSensor = null;
	private Sensor magneticSensor = null;
	private Sensor lightSensor = null;
	private Sensor proximitySensor = null;

	final static int CMD_STOP = 0;
	final static int CMD_UPDATAE = 1;
	double G = 0;
	float thisVal;
	
	/* Acceleration Sensor */
	double[] gravity = new double[3];
	/**
	 * Weight of the old gravity estimate in the low-pass filter. Example: with gravity[2] at 0 and
	 * a z reading of 9.8, gravity[2] becomes 1.96 and zAcceleration becomes 7.84. Steady readings
	 * move gravity toward 9.8 and the linear part toward 0.
	 */
	final double alpha = 0.8;
	double xAcceleration = -999;  
	double yAcceleration = -999;
	double zAcceleration = -999;
	double currentAcceleration = -999;
	double maxAcceleration = -999;

	/* Mag & Acc Sensor */
	float[] magneticValues = new float[3];
	float[] accelerationValues = new float[3];
    float[] values = new float[3];
    float[] rotate = new float[9]; 
    float Yaw    =-999;
    float Pitch  =-999;
    float Roll   =-999;
	
	/* Light Sensor */
	float light = -999;
	
	/* Proximity Sensor */
	float lastVal = -999;
	int proximity = -999;

	private Handler handler_acc = new Handler();
	private Handler handler_ori = new Handler(); 
	/*-------------------------偵測Acceleration功能-------------------------*/
	SensorEventListener accelerationListener = new SensorEventListener() {

		public void onSensorChanged(SensorEvent event) {
			//以低通濾波估算重力分量，再扣除得到線性加速度
			gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
			gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
			gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

				xAcceleration = event.values[0] - gravity[0];  
				yAcceleration = event.values[1] - gravity[1];	 
				zAcceleration = event.values[2] - gravity[2];
  
				// Length of the linear acceleration vector; for example x 0.3, y 0 and z 0.4 give
				// 0.5. The next line reports anything under 0.2 as 0.
				G= Math.sqrt(Math.pow(Math.abs(xAcceleration),2)+Math.pow(Math.abs(zAcceleration),2)+Math.pow(Math.abs(yAcceleration),2));
				
				if(G<0.2) G= 0;
				
				currentAcceleration = G;  
				
				// maxAcceleration is the peak since the service was created, and only onDestroy
				// resets it.
				if(currentAcceleration > maxAcceleration)  
					maxAcceleration = currentAcceleration;  
			
		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}  
	};

	/*-------------------------偵測位置＆方位功能-------------------------*/
	SensorEventListener magneticListener = new SensorEventListener(){  
		 public void onAccuracyChanged(Sensor sensor, int accuracy) {  
		 }  
		 public void onSensorChanged(SensorEvent event){  

			 // One listener gets both sensors, and each event replaces only its own array. The
			 // event's values are copied, not kept by reference.
			 if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER){  
				  accelerationValues = event.values.clone();
			  }
			 if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){  
				  magneticValues = event.values.clone();
			  }

		      // getOrientation fills values with azimuth, pitch and roll in radians, which are
		      // converted to degrees below. Each event recomputes them from the newest copy of
		      // both arrays, so an accelerometer event is combined with the last magnetic reading
		      // and the reverse.
		      SensorManager.getRotationMatrix(rotate, null, accelerationValues, magneticValues);  
		      SensorManager.getOrientation(rotate, values);  
		      Yaw    = (float)Math.toDegrees(values[0]);  
		      Pitch  = (float)Math.toDegrees(values[1]);  
		      Roll   = (float)Math.toDegrees(values[2]);

		} 
	}; 
	
	
	SensorEventListener lightListener =  new SensorEventListener(){

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		public void onSensorChanged(SensorEvent event) {
			
			light = event.values[0];
			
		}
		
	};
	
	SensorEventListener proximityListener =  new SensorEventListener(){

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		public void onSensorChanged(SensorEvent event) {
	          thisVal = event.values[0];  
	          // The first reading only sets the baseline, so proximity stays -999 until a second
	          // event arrives.
	          if(lastVal == -999){
	        	 
	          	lastVal = thisVal;
	          }
	          else{
	        	
		          // Only a drop counts: readings 5 then 0 give 1, readings 0 then 5 give 0, and
		          // two equal readings also give 0.
		          if (thisVal<lastVal) {
		        	 proximity = 1;

		          }else {
		        	  proximity = 0;

		          }
		          lastVal=thisVal;
	          }
	          
	     }
	};
	
	 
	
	/*-------------------------Myhandler-------------------------*/
	private Runnable runnable_acc = new Runnable() {  
        public void run() {
        	Utils.logThread();
   				// Sends whatever the fields hold at that moment. Each onStart posts this runnable
   				// again and every posted copy reposts itself, so repeated starts run extra 500 ms
   				// chains. removeCallbacks in onDestroy removes all of them.
   				sendBroadcast(IntentAll(xAcceleration,yAcceleration,zAcceleration,currentAcceleration,maxAcceleration,Yaw,Pitch,Roll,light,proximity));
			handler_acc.postDelayed(this, 500);
        }
    };
    
    /**
     * Sends only the three angles and, once posted on handler_ori, reschedules itself every 1000
     * ms.
     */
    private Runnable runnable_ori = new Runnable() {   
        public void run() {
        		Intent intent = new Intent();
        	    intent.setAction("com.bibby.magReceiver");
        	    intent.putExtra("Yaw", Yaw);
        	    intent.putExtra("Pitch", Pitch);
        	    intent.putExtra("Roll", Roll);
        	    sendBroadcast(intent);
        	    
			handler_ori.postDelayed(this, 1000);
        }
    };
	
	
	/*------------------------- Broadcast  -------------------------*/
	public static Intent IntentAll(double xAcceleration, double yAcceleration,double zAcceleration,double currentAcceleration,double maxAcceleration , float Yaw, float Pitch, float Roll, float light, int proximity) {

		// The extra types differ by key: the accelerations are doubles, the angles and light are
		// floats, and Proximity is an int. Receivers must read each key with the matching getter.
		Intent intent = new Intent();
		intent.setAction("com.bibby.sensorReceiver");
		intent.putExtra("xAcceleration", xAcceleration);
		intent.putExtra("yAcceleration", yAcceleration);
		intent.putExtra("zAcceleration", zAcceleration);
		intent.putExtra("currentAcceleration", currentAcceleration);
		intent.putExtra("maxAcceleration", maxAcceleration);
		intent.putExtra("Yaw", Yaw);
		intent.putExtra("Pitch", Pitch);
		intent.putExtra("Roll", Roll);
		intent.putExtra("Light", light);
		intent.putExtra("Proximity" , proximity);
		
		return intent;
	}	
	@Override
	public IBinder onBind(Intent arg0){
		// Returning null means clients cannot bind; the service can only be started.
		return null; 
	}

    @Override
	public void onCreate() {
		super.onCreate();
		
		//註冊Sensor
		sm = (SensorManager) getSystemService(SENSOR_SERVICE); 
		//Listen to Acceleration sensor 
		if(!sm.getSensorList(Sensor.TYPE_ACCELEROMETER) .isEmpty()){
			accelerationSensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);  					
			// The last argument is the sampling period in microseconds. It requests one second, a
			// rate the system may not follow exactly.
			sm.registerListener(accelerationListener, accelerationSensor, 1000000);
		}
		
		//Listen to Magnetic Field sensor & Alcceleration sensor
		if(!sm.getSensorList(Sensor.TYPE_MAGNETIC_FIELD).isEmpty()){
			magneticSensor = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD); 					
			sm.registerListener(magneticListener, accelerationSensor, 1000000);
			sm.registerListener(magneticListener, magneticSensor, 1000000);
		}
		if(!sm.getSensorList(Sensor.TYPE_LIGHT).isEmpty()){
			lightSensor = sm.getDefaultSensor(Sensor.TYPE_LIGHT); 					
			sm.registerListener(lightListener, lightSensor, 1000000);
		}
		
		if(!sm.getSensorList(Sensor.TYPE_PROXIMITY).isEmpty()){
			proximitySensor = sm.getDefaultSensor(Sensor.TYPE_PROXIMITY); 					
			sm.registerListener(proximityListener, proximitySensor, 1000000);
		}

	}

	@Override
    public void onStart(Intent intent, int startId) {    
        super.onStart(intent, startId);
        Log.i("-----------SensorService---------------","服務啟動");
        /*-------------------------Runnable 初始-------------------------*/
        
        //更新頻率為 1/500 
        handler_acc.postDelayed(runnable_acc, 500);

    }
	
	@Override
	public void onDestroy() {
		
		//註銷 No Sensor
		sm.unregisterListener(accelerationListener);
		// These are zeroed after unregistering, so the fields hold 0 instead of the last reading.
		// sm is cleared only after all listeners are removed.
		currentAcceleration = 0;
		maxAcceleration = 0;
		zAcceleration =0;
		yAcceleration =0;
		xAcceleration =0;
		
		sm.unregisterListener(magneticListener);
		sm.unregisterListener(lightListener);
		sm.unregisterListener(proximityListener);
		sm = null;
		
		/*-------------------------Handler 結束-------------------------*/
		handler_acc.removeCallbacks(runnable_acc);

		super.onDestroy();
	}
	
}
