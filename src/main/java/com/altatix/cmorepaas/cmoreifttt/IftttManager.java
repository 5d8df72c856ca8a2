/*
 * Turns each IftttParam rule into a Runner that watches one input source and fires the rule's
 * action when its condition holds. The sources are the accelerometer, light sensor, magnetometer,
 * orientation value, GPS and network location, proximity sensor, a Bluetooth IO device's value
 * columns, or DLF outputs. The constructor builds and starts one runner per rule, and onDestroy
 * stops every started runner. Watchers call executeIfttt, which posts an IftttExecuteTask to a
 * Handler on the supplied Looper, so actions run on that looper's thread whichever thread
 * delivered the reading. Most watchers keep a justExecuted flag so a rule fires once each time its
 * condition becomes true.
 */
package com.altatix.cmorepaas.cmoreifttt;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.altatix.cmorepaas.cmoredlf.DLFManager;
import com.altatix.cmorepaas.cmoredlf.DlfParam;
import com.altatix.cmorepaas.cmoreio.CmoreIOBTDevice;
import com.altatix.cmorepaas.cmoreio.CmoreIODevice;
import com.altatix.cmorepaas.cmoreio.IOParam;
import com.altatix.cmorepaas.contexts.CmorePAASApplication;
import com.altatix.cmorepaas.utils.Watchable;
import com.mirinor.cmoredlf.library.CmoreDLF;

import java.util.ArrayList;

public class IftttManager {
	/**
	 * Only runners whose spawn and onCreate both succeeded are kept here, and onDestroy stops
	 * exactly these.
	 */
	private final ArrayList<Runner> currentRunners = new ArrayList<>();
	private final ArrayList<IftttParam> iftttParams = new ArrayList<>();
	private CmorePAASApplication application;
	private final Handler executeHandler;
	/**
	 * Picks a watcher by the numeric if_type and returns the runner unstarted; the caller must
	 * call onCreate. Non-numeric fields throw NumberFormatException, and an unmatched type falls
	 * through to the IllegalArgumentException at the end.
	 */
	private Runner spawnRunner(final IftttParam iftttParam) throws Exception{
		final int ifType = Integer.parseInt(iftttParam.get(IftttParam.ColumnName.ifType));
		switch (ifType){
			case 4:
				// Type 4 fires on acceleration magnitude sqrt(x²+y²+z²); for example, readings
				// (3,4,0) give 5, which matches a threshold of 5.
				return new Runner() {
					float targetAccelerationAmount=0;
					private Watchable.Watcher<float[]> orientationWatcher=new Watchable.Watcher<float[]>() {
						boolean justExecuted = false;
						@Override
						public void onValueChange(Watchable<float[]> watchable, float[] values) {
							double coefficient = Math.sqrt(Math.pow(values[0], 2) + Math.pow(values[1], 2) + Math.pow(values[2], 2));
							// Edge-triggered: after firing, the rule re-arms only when the
							// magnitude drops back below the threshold.
							if (!justExecuted && coefficient >= targetAccelerationAmount){
								executeIfttt(iftttParam);
								justExecuted = true;
							}else if(coefficient < targetAccelerationAmount){
								justExecuted = false;
							}
						}
					};


					@Override
					public void onCreate() {
						// The threshold is parsed before the watcher is registered, so the first
						// reading already compares against if_acc_num.
						targetAccelerationAmount = Float.parseFloat(iftttParam.get(IftttParam.ColumnName.ifAccNum));
						CmorePAASApplication.getInstance().hardwareManager.getSensorHardware().accelerationMeter.registerWatcher(orientationWatcher);
					}

					@Override
					public void onDestroy() {
						CmorePAASApplication.getInstance().hardwareManager.getSensorHardware().accelerationMeter.unregistarWatcher(orientationWatcher);
					}
				};
			case 13: {
				// Both light settings are parsed while spawning, so a malformed rule is rejected
				// before anything is registered.
				final int lightType = Integer.parseInt(iftttParam.get(IftttParam.ColumnName.lightSensorType));
				final int lightValue = Integer.parseInt(iftttParam.get(IftttParam.ColumnName.lightSensor));
				return new Runner() {
					Watchable.Watcher<Float> lightWatcher = new Watchable.Watcher<Float>() {
						boolean justExecuted = false;

						@Override
						public void onValueChange(Watchable<Float> watchable, Float value) {
							boolean matched = false;
							// 0: brighter than the limit, 1: darker than the limit
							switch (lightType) {
								// A lightType other than 0 or 1 leaves matched false, so such a
								// rule never fires.
								case 0:
									matched = value > lightValue;
									break;
								case 1:
									matched = value < lightValue;
									break;
							}
							if (!justExecuted && matched) {
								executeIfttt(iftttParam);
								justExecuted = true;
							} else if (!matched) {
								justExecuted = false;
							}
						}
					};

					@Override
					public void onCreate() {
						CmorePAASApplication.getInstance().hardwareManager.getSensorHardware().lightSensor.registerWatcher(lightWatcher);
					}

					@Override
					public void onDestroy() {
						CmorePAASApplication.getInstance().hardwareManager.getSensorHardware().lightSensor.unregistarWatcher(lightWatcher);
					}
				};
			}
			case 1:
				return new Runner() {
					private Watchable.Watcher<float[]> magnetWatcher = new Watchable.Watcher<float[]>() {
						@Override
						public void onValueChange(Watchable<float[]> watchable, float[] values) {
						}
					};

					@Override
					public void onCreate() {
						CmorePAASApplication.getInstance().hardwareManager.getSensorHardware().magnetMeter.registerWatcher(magnetWatcher);
					}
					@Override
					public void onDestroy() {
						CmorePAASApplication.getInstance().hardwareManager.getSensorHardware().magnetMeter.unregistarWatcher(magnetWatcher);
					}
				};
			case 3:
				// Type 3 fires on every change of the orientation value and has no re-arm flag.
				return new Runner() {
					int currentValue;
					private Watchable.Watcher<Integer> orientationWatcher = new Watchable.Watcher<Integer>() {
						@Override
						public void onValueChange(Watchable<Integer> watchable, Integer value) {
							if (value != currentValue) {
								currentValue = value;
								executeIfttt(iftttParam);
							}
						}
					};
					@Override
					public void onCreate() {
						// The current value is seeded before registering, so only a later change
						// fires the rule, not the starting value.
						currentValue = CmorePAASApplication.getInstance().hardwareManager.getSensorHardware().orientationValue.getValue();
						CmorePAASApplication.getInstance().hardwareManager.getSensorHardware().orientationValue.registerWatcher(orientationWatcher);
					}
					@Override
					public void onDestroy() {
						CmorePAASApplication.getInstance().hardwareManager.getSensorHardware().orientationValue.unregistarWatcher(orientationWatcher);
					}
				};
			case 2:
				// Type 2 fires when the device comes within if_num metres of the point (latitude
				// if_y, longitude if_x).
				return new Runner() {
					final Location targetLocation = new Location("Mirinor");
					long targetDistance;
					private Watchable.Watcher<Location> gpsLocationWatcher = new Watchable.Watcher<Location>() {
						boolean justExecuted = false;
						@Override
						public void onValueChange(Watchable<Location> watchable, Location current) {
							// distanceTo returns metres; for example, with if_num 100 a fix 80 m
							// from the target matches and one 120 m away does not.
							boolean equal = targetLocation.distanceTo(current) < targetDistance;
							if (!justExecuted && equal){
								executeIfttt(iftttParam);
								justExecuted = true;
							}else if(justExecuted && !equal){
								justExecuted = false;
							}
						}
					};
					private Watchable.Watcher<Location> networkLocationWatcher = new Watchable.Watcher<Location>() {
						@Override
						public void onValueChange(Watchable<Location> watchable, Location current) {
							// Network fixes are forwarded to the GPS watcher, so both sources
							// share one justExecuted flag and entering the area fires only once.
							gpsLocationWatcher.onValueChange(watchable,current);
						}
					};
					@Override
					public void onCreate() {
						CmorePAASApplication.getInstance().hardwareManager.getLocationHardware().gpsLocation.registerWatcher(gpsLocationWatcher);
						CmorePAASApplication.getInstance().hardwareManager.getLocationHardware().networkLocation.registerWatcher(networkLocationWatcher);
						targetLocation.setLongitude(Double.parseDouble(iftttParam.get(IftttParam.ColumnName.ifX)));
						targetLocation.setLatitude(Double.parseDouble(iftttParam.get(IftttParam.ColumnName.ifY)));
						targetDistance = Long.parseLong(iftttParam.get(IftttParam.ColumnName.ifNum));
					}
					@Override
					public void onDestroy() {
						CmorePAASApplication.getInstance().hardwareManager.getLocationHardware().gpsLocation.unregistarWatcher(gpsLocationWatcher);
						CmorePAASApplication.getInstance().hardwareManager.getLocationHardware().networkLocation.unregistarWatcher(networkLocationWatcher);
					}
				};

			case 14:
				// Type 14 fires when a proximity reading is not higher than the previous one and
				// re-arms when a reading rises.
				return new Runner() {
					Watchable.Watcher<Float> proximityWatcher = new Watchable.Watcher<Float>() {
						double lastValue = 0;
						boolean justExecuted = false;

						@Override
						public void onValueChange(Watchable<Float> watchable, Float value) {
							// lastValue starts at 0, so a first reading of 0 fires at once; for
							// example, readings 5, 0, 0, 5 fire at the first 0 only and re-arm at
							// the final 5.
							if (!justExecuted && value <= lastValue) {
								executeIfttt(iftttParam);
								justExecuted = true;
							} else if (value > lastValue) {
								justExecuted = false;
							}
							lastValue = value;
						}
					};

					@Override
					public void onCreate() {
						CmorePAASApplication.getInstance().hardwareManager.getSensorHardware().proximitySensor.registerWatcher(proximityWatcher);
					}

					@Override
					public void onDestroy() {
						CmorePAASApplication.getInstance().hardwareManager.getSensorHardware().proximitySensor.unregistarWatcher(proximityWatcher);
					}
				};

			case 7:
				{
					// Only "1" (Bluetooth IO device) and "3" (DLF output) reach a runner; every
					// other if_device value, including "2", ends in the default branch and throws.
					int selectedDevice = -1;
					switch (iftttParam.get(IftttParam.ColumnName.ifDevice)) {
						case "1": selectedDevice = 0;break;
						case "2": selectedDevice = 1;break;
						case "3": selectedDevice = 2;break;
					}
					switch (selectedDevice){
						default:
							throw new Exception("Unknown IFTTT if_device=\"" + iftttParam.get(IftttParam.ColumnName.ifDevice) + "\"");

						case 0: {
							String targetDeviceID = iftttParam.get(IftttParam.ColumnName.ifDeviceId);
							// if_type3 encodes the value column as 51 + its index
							final int targetPosition = Integer.parseInt(iftttParam.get(IftttParam.ColumnName.ifType3))-50-1;
							if (targetPosition >= 0) {
								// The p entry holds the comparison code (0 greater, 1 less, 2
								// equal) and the matching pvalue entry holds the operand.
								final int targetCondition = Integer.parseInt(iftttParam.pList.get(targetPosition));
								final String targetValue = iftttParam.pValueList.get(targetPosition);
								// The first registered Bluetooth device whose deviceID matches and
								// that has a column at targetPosition gets the runner; if none
								// qualifies, the exception below is thrown.
								for (final CmoreIODevice ioDevice : CmorePAASApplication.getInstance().ioManager.registeredDevices) {
									if ((ioDevice instanceof CmoreIOBTDevice) && targetDeviceID.equals(ioDevice.param.get(IOParam.ColumnName.deviceID)) && ioDevice.getValues().length > targetPosition) {
										return new Runner() {
											private Watchable.Watcher<String[]> ioValueWatcher = new Watchable.Watcher<String[]>() {
												boolean justExecuted = false;
												@Override
												public void onValueChange(Watchable<String[]> watchable, String[] current) {
													boolean matched = false;
													// A parse failure is printed and leaves matched
													// false, so that reading simply does not fire.
													switch (targetCondition) {
														case 0:{
															try {
																matched = Double.parseDouble(current[targetPosition]) > Double.parseDouble(targetValue);
															}catch (Exception e){
																e.printStackTrace();
															}
														}break;
														case 1:{
															try {
																matched = Double.parseDouble(current[targetPosition]) < Double.parseDouble(targetValue);
															}catch (Exception e){
																e.printStackTrace();
															}
														}break;
														case 2:{
															try {
																matched = Double.parseDouble(current[targetPosition]) == Double.parseDouble(targetValue);
															}catch (Exception ignore){
																ignore.printStackTrace();
																try {
																	// For equality, non-numeric text falls back to an
																	// exact string match, so "ON" matches "ON".
																	matched = current[targetPosition].equals(targetValue);
																}catch (Exception f){
																	f.printStackTrace();
																}
															}
														}break;
													}
													if (!justExecuted && matched){
														executeIfttt(iftttParam);
														justExecuted = true;
													}else if(justExecuted && !matched){
														justExecuted = false;
													}
												}
											};

											@Override
											public void onCreate() {
												ioDevice.currentValues.registerWatcher(ioValueWatcher);
											}
											@Override
											public void onDestroy() {
												ioDevice.currentValues.unregistarWatcher(ioValueWatcher);
											}
										};
									}
								}
							}
							throw new Exception("Not Found Matched IO Device\n" + iftttParam.toString());
						}

						case 2: {
							// DLF rules take their factory index, column name, operand and
							// comparison code from the dll_ columns, using the same 0/1/2 codes as
							// the IO rule.
							final int targetDlfIndex = Integer.parseInt(iftttParam.get(IftttParam.ColumnName.dllFacId));
							final String targetDlfDataName = iftttParam.get(IftttParam.ColumnName.dllColumnId);
							final String targetDlfDataValue = iftttParam.get(IftttParam.ColumnName.dllValue);
							final int targetDlfCondition = Integer.parseInt(iftttParam.get(IftttParam.ColumnName.dllEqu));
							return new Runner() {
								DLFManager.OutputListener dlfOutputListener = new DLFManager.OutputListener() {
									boolean justExecuted=false;
									@Override
									public void onOutput(CmoreDLF cmoreDLF, DlfParam dlfParam, String dataName, String value) {
										// Outputs from other DLF indexes or other column names,
										// and outputs with a null name, are ignored without
										// touching the flag.
										if (dlfParam.dlfIndex == targetDlfIndex && dataName != null && dataName.equals(targetDlfDataName)){
											boolean matched = false;
											switch (targetDlfCondition){
												case 0:{
													try {
														matched = Double.parseDouble(value) > Double.parseDouble(targetDlfDataValue);
													}catch (Exception e){
														e.printStackTrace();
													}
												}break;
												case 1:{
													try {
														matched = Double.parseDouble(value) < Double.parseDouble(targetDlfDataValue);
													}catch (Exception e){
														e.printStackTrace();
													}
												}break;
												case 2:{
													try {
														matched = (Double.parseDouble(value) == Double.parseDouble(targetDlfDataValue));
													}catch (Exception e){
														e.printStackTrace();
														try {
															matched = value.equals(targetDlfDataValue);
														}catch (Exception f){
															f.printStackTrace();
														}
													}
												}break;
											}
											if (!justExecuted && matched){
												executeIfttt(iftttParam);
												justExecuted = true;
											}else if(justExecuted && !matched){
												justExecuted = false;
											}
										}
									}
								};

								@Override
								public void onCreate() {
									CmorePAASApplication.getInstance().dlfManager.registerOutputListener(dlfOutputListener);
								}
								@Override
								public void onDestroy() {
									CmorePAASApplication.getInstance().dlfManager.unRegisterOutputListener(dlfOutputListener);
								}
							};
						}
					}
				}
		}
		throw new IllegalArgumentException("Not a valid IftttParam!!\n" + iftttParam.toString() + "\nifType=" + iftttParam.get(IftttParam.ColumnName.ifType));
	}
	public IftttManager(CmorePAASApplication app, ArrayList<IftttParam> initParams, Looper looper){
		application = app;
		iftttParams.addAll(initParams);
		// The handler exists before any runner registers, so a reading delivered during onCreate
		// can already post an action.
		executeHandler = new Handler(looper);
		for (IftttParam p : iftttParams){
			try {
				// A failing rule is logged at debug level and skipped, and the remaining rules
				// still start.
				Runner r = spawnRunner(p);
				r.onCreate();
				currentRunners.add(r);
			}catch (Exception e){
				Log.d(IftttManager.class.getSimpleName(),"spawnRunner",e);
			}
		}

	}
	/**
	 * Posting keeps action work off the watcher's calling thread; the context is read when the
	 * post runs, not when the condition matched.
	 */
	private void executeIfttt(final IftttParam iftttParam){
		executeHandler.post(new Runnable() {
			@Override
			public void run() {
				new IftttExecuteTask(application.getCurrentContext()).execute(iftttParam);
			}
		});
	}
	public void onDestroy(){
		// Each runner unregisters the same watcher or listener instance it registered in onCreate.
		for (Runner r : currentRunners){
			r.onDestroy();
		}
		iftttParams.clear();
	}
	/**
	 * onCreate registers the runner's watcher and onDestroy removes that same watcher, so calls
	 * must come in that order.
	 */
	private interface Runner{
		void onCreate();
		void onDestroy();
	}
}
