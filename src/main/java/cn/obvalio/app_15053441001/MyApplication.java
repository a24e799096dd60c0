package cn.obvalio.app_15053441001;

import android.app.Application;

import org.xutils.x;

/**
 * The app's Application: xUtils must be initialised before any x.app() or x.http() call.
 */
public class MyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process, before any activity is created.
		x.Ext.init(this);
	}
}
