/*
 * Drives a test screen for the download client. onCreate subscribes one listener per event name
 * through DownloadClient and keeps every returned Disposable in subscriptions, then asks the task
 * controller to load tasks. The button click queues a task with a random id, and onDestroy
 * disposes every stored subscription. The inline task-list callback fills taskInfoMap by task id,
 * and the named listener classes are built with this activity.
 */
package com.daldedex.video.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.uc.android.library.easydownload.event.DownloadEventCancel;
import cn.uc.android.library.easydownload.event.DownloadEventError;
import cn.uc.android.library.easydownload.persistence.DownloadTaskInfo;
import cn.uc.android.library.easyipc.Callback;
import cn.uc.android.library.report.Reporter;

import com.StringDecoder;
import com.daldedex.video.R;
import com.daldedex.video.bean.DownloadTaskInfoWrapper;
import com.daldedex.video.download.DownloadClient;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TestActivity extends BaseActivity {
    @BindView(R.id.tv_download)
    Button tvDownload;
    @BindView(R.id.rv_download)
    RecyclerView rvDownload;

    /**
     * Wrappers keyed by taskId. HashMap.put overwrites, so a later task list with the same id
     * replaces the earlier wrapper.
     */
    Map<String, DownloadTaskInfoWrapper> taskInfoMap;
    /**
     * Gets one entry per event name, in subscription order. onDestroy walks it to dispose them.
     */
    private List<Disposable> subscriptions;


    /**
     * Both collections exist before onCreate, so the subscribe loop and any callback it triggers
     * can use them at once.
     */
    public TestActivity() {
        taskInfoMap = new HashMap<>();
        subscriptions = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_test);
        ButterKnife.bind(this);


        // Ten names, each routed to a listener by the two switches below.
        String[] eventNames = {StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")};
        for (String eventName : eventNames) {
            // Map the event name to the index of its listener
            int index = -1;
            // Matches on hashCode first and then confirms with equals, since different strings can
            // share a hash. A name that fits no case keeps index -1, so no case of the next switch
            // runs and cancelable stays null.
            switch (eventName.hashCode()) {
                case -1340868247:
                    if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 6;
                    }
                    break;
                case -722250590:
                    if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 3;
                    }
                    break;
                case -582925761:
                    if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 2;
                    }
                    break;
                case -471878987:
                    if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 9;
                    }
                    break;
                case -40360168:
                    if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 5;
                    }
                    break;
                case 95280934:
                    if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 7;
                    }
                    break;
                case 95282954:
                    if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 8;
                    }
                    break;
                case 1089566610:
                    if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 1;
                    }
                    break;
                case 1368484024:
                    if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 4;
                    }
                    break;
                case 1385882149:
                    if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                        index = 0;
                    }
                    break;
                default:
                    break;
            }
            Disposable cancelable = null;
            // Indices 2, 8 and 9 are handled by inline callbacks here. The others go to listener
            // classes that are given this activity.
            switch (index) {
                case 0:
                    cancelable = DownloadClient.subscribe(eventName, new TaskRemovedListener(this));
                    break;
                case 1:
                    cancelable = DownloadClient.subscribe(eventName, new TaskListClearedListener(this));
                    break;
                case 2:
                    cancelable = DownloadClient.subscribe(eventName, new Callback<List<DownloadTaskInfo>>() {
                        @Override
                        public void onCallback(List<DownloadTaskInfo> taskInfos) {
                            // Wraps every task in the delivered list and registers each wrapper in
                            // taskInfoMap under its taskId before reporting how many there were.
                            // Three tasks report 3.
                            List<DownloadTaskInfoWrapper> list = new ArrayList<>();
                            for (DownloadTaskInfo info : taskInfos) {
                                DownloadTaskInfoWrapper wrapper = new DownloadTaskInfoWrapper(info);
                                taskInfoMap.put(info.taskId, wrapper);
                                list.add(wrapper);
                            }
                            Reporter.report(StringDecoder.decode(new byte[]{}, ""), list.size());
                        }
                    });
                    break;
                case 3:
                    cancelable = DownloadClient.subscribe(eventName, new TaskInsertedListener(this));
                    break;
                case 4:
                    cancelable = DownloadClient.subscribe(eventName, new TaskQueuedListener(this));
                    break;
                case 5:
                    cancelable = DownloadClient.subscribe(eventName, new TaskFileInfoListener(this));
                    break;
                case 6:
                    cancelable = DownloadClient.subscribe(eventName, new TaskProgressListener(this));
                    break;
                case 7:
                    cancelable = DownloadClient.subscribe(eventName, new TaskCompleteListener(this));
                    break;
                case 8:
                    // Error and cancel events are only forwarded to Reporter; no state of this
                    // activity changes.
                    cancelable = DownloadClient.subscribe(eventName, new Callback<DownloadEventError>() {
                        @Override
                        public void onCallback(DownloadEventError error) {
                            Reporter.report(StringDecoder.decode(new byte[]{}, ""), error);
                        }
                    });
                    break;
                case 9:
                    cancelable = DownloadClient.subscribe(eventName, new Callback<DownloadEventCancel>() {
                        @Override
                        public void onCallback(DownloadEventCancel cancel) {
                            Reporter.report(StringDecoder.decode(new byte[]{}, ""), cancel);
                        }
                    });
                    break;
            }
            // Runs whatever the index was, so subscriptions grows by exactly one element per event
            // name.
            subscriptions.add(cancelable);
        }
        // Runs only after every subscribe call, so all listeners are registered before loading
        // starts.
        DownloadClient.getTaskController().loadTasks();
    }

    @OnClick(R.id.tv_download)
    public void onViewClicked() {
        // nextInt(1000) yields 0 to 999. Appended to a prefix, this gives the task id, so two
        // clicks can produce the same id.
        int randomInt = new Random().nextInt(1000);
        String taskId = StringDecoder.decode(new byte[]{}, "") + randomInt;
        StringDecoder.decode(new byte[]{}, "");
        // Both the url and the file name embed taskId between a fixed prefix and suffix, so each
        // task points at its own address and file.
        String url = StringDecoder.decode(new byte[]{}, "") + taskId
                + StringDecoder.decode(new byte[]{}, "");
        String fileName = StringDecoder.decode(new byte[]{}, "") + taskId
                + StringDecoder.decode(new byte[]{}, "");

        // The second-to-last string argument also embeds taskId. The remaining numbers, flags and
        // nulls are passed as they stand.
        DownloadClient.getTaskController().addTask(taskId, url, StringDecoder.decode(new byte[]{}, ""), fileName, 3, false,
                0, StringDecoder.decode(new byte[]{}, "") + taskId, null, 0, null);
    }

    /**
     * Returns downloadedBytes divided by fileLength, so 250 of 1000 bytes gives 0.25. A length of
     * zero or less returns 0 instead of dividing by it.
     */
    public static double getProgress(DownloadTaskInfoWrapper info) {
        if (info.taskInfo.fileLength > 0) {
            // The cast forces floating-point division; integer division would truncate any partial
            // progress to 0.
            return (double) info.taskInfo.downloadedBytes / info.taskInfo.fileLength;
        }
        return 0f;
    }

    @Override
    protected void onDestroy() {
        // Disposes before super.onDestroy so no subscribed callback keeps running against the
        // destroyed activity.
        for (Disposable subscription : subscriptions) {
            subscription.dispose();
        }
        super.onDestroy();
    }

}
