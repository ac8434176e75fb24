package cn.uc.android.library.easydownload;

/** Global switch of the download service's engine. */
public interface DownloadController {

    /** Off stops all tasks and keeps new ones from starting; on lets them start again. */
    void setEnabled(boolean enabled);
}
