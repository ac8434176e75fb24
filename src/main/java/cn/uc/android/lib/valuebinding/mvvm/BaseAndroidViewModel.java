package cn.uc.android.lib.valuebinding.mvvm;

import android.annotation.SuppressLint;
import android.app.Application;

public class BaseAndroidViewModel extends BaseViewModel {

    /**
     * The Application lives for the whole process, so holding it does not keep a shorter-lived
     * object alive.
     */
    @SuppressLint("StaticFieldLeak")
    private Application mApplication;

    public BaseAndroidViewModel(Application application) {
        this.mApplication = application;
    }

    /**
     * Return the application.
     *
     * @param <T> the type of your application
     * @return application
     */
    @SuppressWarnings("unchecked")
    public <T extends Application> T getApplication() {
        // Unchecked cast: asking for the wrong Application subclass fails with ClassCastException
        // at the caller.
        return (T) mApplication;
    }
}
