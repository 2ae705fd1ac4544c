/*
 * Base application that stores itself in a static instance during onCreate and initialises
 * Preference with itself, while subclasses supply a typed app component.
 */
package king.dominic.jlibrary.application;

import android.app.Application;

import king.dominic.jlibrary.util.Preference;

/**
 * @script 应用
 */

public abstract class OriginApplication<Component> extends Application {

    protected static OriginApplication sInstance;


    @Override
    public void onCreate()
    {
        super.onCreate();
        // The instance is set before Preference.init, so code reached from that call can already
        // read sInstance.
        sInstance = this;
        Preference.init( this );
    }


    public abstract Component getAppComponent();




}
