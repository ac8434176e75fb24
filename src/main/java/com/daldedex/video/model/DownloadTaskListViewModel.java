/*
 * Keeps a map from task id to wrapper for the download list and turns download-client events into
 * binding updates, most of them DataChange values under KEY_DOWNLOAD_TASK_LIST. The start, stop,
 * delete and load commands go straight to the task controller, and their effects return only as
 * events. listenForDownloadEvent subscribes to one event name per call and returns its Disposable.
 * The list, add and clear events fill or empty the map, and the other handlers look up a wrapper
 * by id, change its task info, speed text or progress, and publish it. A task reaches the map only
 * through the list or add handlers, so those subscriptions must exist before tasks load for later
 * updates and startDownloadTask to work.
 */
package com.daldedex.video.model;

import android.app.Application;

import cn.uc.common.util.format.SpeedFormatter;
import cn.uc.android.lib.valuebinding.mvvm.BaseAndroidViewModel;
import cn.uc.android.lib.valuebinding.view.DataChange;
import cn.uc.android.library.easydownload.event.DownloadEventAddedToWaitingQueue;
import cn.uc.android.library.easydownload.event.DownloadEventCancel;
import cn.uc.android.library.easydownload.event.DownloadEventComplete;
import cn.uc.android.library.easydownload.event.DownloadEventError;
import cn.uc.android.library.easydownload.event.DownloadEventProgressUpdate;
import cn.uc.android.library.easydownload.event.DownloadEventReceiveFileInfo;
import cn.uc.android.library.easydownload.persistence.DownloadTaskInfo;
import cn.uc.android.library.easyipc.Callback;
import cn.uc.android.library.stat.StatRecorder;

import com.StringDecoder;
import com.daldedex.video.download.DownloadClient;
import com.daldedex.video.bean.DownloadTaskInfoWrapper;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadTaskListViewModel extends BaseAndroidViewModel {

    /**
     * 用于监听下载任务列表变化的 keypath。
     */
    public static final String KEY_DOWNLOAD_TASK_LIST = StringDecoder.decode(new byte[]{}, "");

    /**
     * Entries are added by the list and add handlers, removed by the delete handler and emptied by
     * the clear handler; an event for an id missing here changes nothing.
     */
    private Map<String, DownloadTaskInfoWrapper> mTaskInfoWrapperMap = new HashMap<>();

    public DownloadTaskListViewModel(Application application) {
        super(application);

        //设置一些下载器的参数
        DownloadClient.getTaskController().setLogEnabled(true);
        // These settings go to the controller returned by DownloadClient, and they are applied
        // again each time a view model is constructed.
        DownloadClient.getTaskController().setProgressInterval(500);
    }


    public void startDownloadTask(String taskId) {
        if (mTaskInfoWrapperMap.containsKey(taskId)){
            // Ids missing from the map are ignored without notice; 3 and false are passed to the
            // controller unchanged.
            DownloadClient.getTaskController().startTask(taskId, 3, false);
        }
    }

    public void stopDownloadTask(String taskId) {
        // Stopping does not check the map; any state change in the view model comes from a later
        // event.
        DownloadClient.getTaskController().stopTask(taskId);
    }

    public void stopAllDownloadTasks() {
        DownloadClient.getTaskController().stopAllTasks();
    }

    public void deleteDownloadTask(String taskId) {
        // The map entry is removed only when the matching event arrives, not here.
        DownloadClient.getTaskController().removeTask(taskId);
    }

    /**
     * 加载所有的下载任务
     */
    public void loadAllDownloadTasks() {
        // Nothing in the view model changes here; the tasks arrive through whichever subscribed
        // event the controller sends.
        DownloadClient.getTaskController().loadTasks();
    }

    /**
     * 监听下载任务的事件，并将变化绑定到 viewModel 里
     */
    public Disposable listenForDownloadEvent(final String eventName) {

        //按事件名的 hashCode 找到对应的事件序号
        int eventIndex = -1;
        // Matches the name in two steps: first its hashCode, then equals, which guards against
        // other names with the same hash. A name that matches nothing leaves eventIndex at -1.
        switch (eventName.hashCode()) {
            case -1340868247:
                if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    eventIndex = 6;
                }
                break;
            case -722250590:
                if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    eventIndex = 3;
                }
                break;
            case -582925761:
                if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    eventIndex = 2;
                }
                break;
            case -471878987:
                if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    eventIndex = 9;
                }
                break;
            case -40360168:
                if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    eventIndex = 5;
                }
                break;
            case 95280934:
                if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    eventIndex = 7;
                }
                break;
            case 95282954:
                if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    eventIndex = 8;
                }
                break;
            case 1089566610:
                if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    eventIndex = 1;
                }
                break;
            case 1368484024:
                if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    eventIndex = 4;
                }
                break;
            case 1385882149:
                if (eventName.equals(StringDecoder.decode(new byte[]{}, ""))) {
                    eventIndex = 0;
                }
                break;
            default:
                break;
        }

        // Stays null for an unmatched name, and null is what the method returns, so callers must
        // allow for it.
        Disposable cancelable = null;
        switch (eventIndex) {
            case 0:
                cancelable = DownloadClient.subscribe(eventName, taskId -> {
                    StringDecoder.decode(new byte[]{}, "");
                    //任务被删除，界面中移除对应条目
                    DownloadTaskInfoWrapper wrapper = mTaskInfoWrapperMap.remove(taskId);
                    if (wrapper != null) {
                        setBindingValue(KEY_DOWNLOAD_TASK_LIST, DataChange.of(
                                5, wrapper));
                    }
                });
                break;
            case 2:
                cancelable = DownloadClient.subscribe(eventName, new Callback<List<DownloadTaskInfo>>() {
                    @Override
                    public void onCallback(List<DownloadTaskInfo> taskInfoList) {
                        // The map is not cleared first. Entries from earlier loads stay, and a
                        // repeated id replaces its older wrapper. The whole list is published as a
                        // plain List rather than a DataChange, and its size is recorded through
                        // StatRecorder.
                        List<DownloadTaskInfoWrapper> taskViewModelList = new ArrayList<>();
                        for (DownloadTaskInfo taskInfo : taskInfoList) {
                            DownloadTaskInfoWrapper wrapper = new DownloadTaskInfoWrapper(taskInfo);
                            mTaskInfoWrapperMap.put(taskInfo.taskId, wrapper);
                            taskViewModelList.add(wrapper);
                        }
                        StatRecorder.record(StringDecoder.decode(new byte[]{}, ""), taskViewModelList.size());
                        setBindingValue(StringDecoder.decode(new byte[]{}, ""), taskViewModelList);
                    }
                });
                break;
            case 1:
                cancelable = DownloadClient.subscribe(eventName, event -> {
                    StringDecoder.decode(new byte[]{}, "");
                    //界面中清空列表
                    mTaskInfoWrapperMap.clear();
                    setBindingValue(KEY_DOWNLOAD_TASK_LIST, null);
                });
                break;
            case 4:
                cancelable = DownloadClient.subscribe(eventName, (DownloadEventAddedToWaitingQueue event) -> {
                    StringDecoder.decode(new byte[]{}, "");
                    DownloadTaskInfoWrapper wrapper = mTaskInfoWrapperMap.get(event.taskId);
                    if (wrapper != null) {
                        // Size 0 leaves downloadedBytes unchanged and only sets state 1.
                        updateDownloadTaskState(event.taskId, 1, 0);
                    }
                });
                break;
            case 3:
                cancelable = DownloadClient.subscribe(eventName, new Callback<DownloadTaskInfo>() {
                    @Override
                    public void onCallback(DownloadTaskInfo taskInfo) {
                        StringDecoder.decode(new byte[]{}, "");
                        // A new wrapper replaces any existing one with the same id and is
                        // published with code 0, the code this file uses only for added tasks.
                        DownloadTaskInfoWrapper wrapper = new DownloadTaskInfoWrapper(taskInfo);
                        mTaskInfoWrapperMap.put(taskInfo.taskId, wrapper);
                        setBindingValue(KEY_DOWNLOAD_TASK_LIST, DataChange.of(
                                0, wrapper));
                    }
                });
                break;
            case 5:
                cancelable = DownloadClient.subscribe(eventName, new Callback<DownloadEventReceiveFileInfo>() {
                    @Override
                    public void onCallback(DownloadEventReceiveFileInfo event) {
                        StringDecoder.decode(new byte[]{}, "");
                        DownloadTaskInfoWrapper wrapper = mTaskInfoWrapperMap.get(event.taskId);
                        if (wrapper != null) {
                            // When the file length arrives, the speed text is reset, progress is
                            // recomputed against the new length, and the state becomes 2.
                            wrapper.taskInfo.fileLength = event.fileLength;
                            wrapper.speedText = StringDecoder.decode(new byte[]{}, "");
                            wrapper.normalizedProgress = calculateProgress(wrapper);
                            updateDownloadTaskState(event.taskId, 2, 0);
                        }
                    }
                });
                break;
            case 6:
                cancelable = DownloadClient.subscribe(eventName, (DownloadEventProgressUpdate event) -> {

                    // Progress updates change the bytes, speed text and progress but not the
                    // state, and they are published with code 4 like the state updates. For
                    // example, 250 bytes of 1000 gives 0.25.
                    DownloadTaskInfoWrapper wrapper = mTaskInfoWrapperMap.get(event.taskId);
                    if (wrapper != null) {

                        wrapper.taskInfo.downloadedBytes = event.downloadedBytes;
                        wrapper.speedText = SpeedFormatter.format(event.speedBytesPerSecond);
                        wrapper.normalizedProgress = calculateProgress(wrapper);

                        setBindingValue(KEY_DOWNLOAD_TASK_LIST, DataChange.of(
                                4, wrapper));
                    }
                });
                break;
            case 9:
                cancelable = DownloadClient.subscribe(eventName, new Callback<DownloadEventCancel>() {
                    @Override
                    public void onCallback(DownloadEventCancel event) {
                        StringDecoder.decode(new byte[]{}, "");
                        // Cancel and error both set state 0 and keep the downloaded byte count.
                        // The map check happens inside updateDownloadTaskState.
                        updateDownloadTaskState(event.taskId, 0, 0);
                    }
                });
                break;
            case 8:
                cancelable = DownloadClient.subscribe(eventName, new Callback<DownloadEventError>() {
                    @Override
                    public void onCallback(DownloadEventError event) {
                        StringDecoder.decode(new byte[]{}, "");
                        updateDownloadTaskState(event.taskId, 0, 0);
                    }
                });
                break;
            case 7:
                cancelable = DownloadClient.subscribe(eventName, (DownloadEventComplete event) -> {
                    StringDecoder.decode(new byte[]{}, "");
                    DownloadTaskInfoWrapper wrapper = mTaskInfoWrapperMap.get(event.taskId);
                    if (wrapper != null) {
                        // Bytes are taken from the event before progress is computed. Passing the
                        // same value to updateDownloadTaskState sets them again only when it is
                        // above 0.
                        wrapper.taskInfo.downloadedBytes = event.downloadedBytes;
                        wrapper.normalizedProgress = calculateProgress(wrapper);
                        updateDownloadTaskState(event.taskId, 3, event.downloadedBytes);
                    }
                });
                break;
            default:
                break;
        }
        return cancelable;
    }

    /**
     * 获得下载进度
     */
    public double calculateProgress(DownloadTaskInfoWrapper wrapper){
        // Returns 0 when the file length is 0 or negative, which avoids dividing by zero. There is
        // no upper clamp: 1500 bytes of 1200 gives 1.25, and 300 of 1200 gives 0.25.
        return  wrapper.taskInfo.fileLength > 0 ? (double) wrapper.taskInfo.downloadedBytes / wrapper.taskInfo.fileLength : 0;
    }

    /**
     * 更新下载任务的状态，并通知界面
     *
     * @param downloadedSize 如果这个值大于 0 就设置
     */
    private void updateDownloadTaskState(String taskId, int state, long downloadedSize) {
        // An unknown id publishes nothing. A downloadedSize of 0 or less keeps the stored byte
        // count, which is how the cancel, error and queue handlers keep it.
        DownloadTaskInfoWrapper wrapper = mTaskInfoWrapperMap.get(taskId);
        if (wrapper != null) {
            wrapper.taskInfo.state = state;
            if (downloadedSize > 0) {
                wrapper.taskInfo.downloadedBytes = downloadedSize;
            }
            setBindingValue(DownloadTaskListViewModel.KEY_DOWNLOAD_TASK_LIST, DataChange.of(
                    4, wrapper));
        }
    }
}
