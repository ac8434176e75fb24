/*
 * Shows the download task list as a RecyclerView built through a RecyclerViewBinding, where each
 * row carries a title, an icon, a speed text, a progress bar, a state button and a delete button.
 * onShow subscribes to several download events through the view model, sets up the shared click
 * listeners and the row binders, and registers the binding. onShown asks the view model to load
 * every task. The click listeners find their task through a view tag that the data binder sets on
 * each row. The state button starts, stops or opens a task depending on its numeric state, and
 * delete goes through a confirmation dialog before the view model removes the task.
 */
package com.daldedex.video.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.uc.android.lib.easyfragment.annotation.InsertFragmentLayout;
import cn.uc.android.lib.valuebinding.view.RecyclerViewBinding;

import com.StringDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.daldedex.video.R;
import com.daldedex.video.bean.DownloadTaskInfoWrapper;
import com.daldedex.video.model.DownloadTaskListViewModel;
import com.daldedex.video.notification.EventTracker;
import com.daldedex.video.tag.NameHolder;
import com.daldedex.video.util.ToastUtil;
import com.daldedex.video.widget.DividerDecoration;
import com.daldedex.video.widget.GlideImageTarget;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@InsertFragmentLayout(
        layoutId = R.layout.fragment_download_task_list,
        containerId = R.id.easyfragment_layout_content_container
)
public class DownloadTaskListFragment extends BaseFragment<DownloadTaskListViewModel> {

    @Override
    public void onShow() {
        super.onShow();

        setTitle(R.string.download_video);

        // Ten decoded event names are each subscribed through the view model, and each
        // subscription is tied to lifecycle event 10 for disposal.
        registerDownloadListenersForEvents(
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")
        );

        // Branches on task state: 0 starts the task, 1 or 2 stops it, and any other value is
        // treated as finished, so its output file is handled. The cast relies on the tag that the
        // data binder sets, so a row must be bound before a click can work.
        View.OnClickListener startOrStopClickListener = v -> {
            DownloadTaskInfoWrapper wrapper = (DownloadTaskInfoWrapper) v.getTag();
            if (wrapper.taskInfo.state == 0) {
                vm().startDownloadTask(wrapper.taskInfo.taskId);
            } else if (wrapper.taskInfo.state == 2 ||
                    wrapper.taskInfo.state == 1) {
                vm().stopDownloadTask(wrapper.taskInfo.taskId);
            } else {
                // Outputs ending in a decoded suffix are not opened here. Their path is posted on
                // the EventBus as a NameHolder, and an event is logged.
                if (wrapper.taskInfo.finalOutputFilePath.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
                    EventBus.getDefault().post(new NameHolder(wrapper.taskInfo.finalOutputFilePath));
                    EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
                } else {
                    final Context context = getContext();
                    String videoPath = wrapper.taskInfo.finalOutputFilePath;
                    File file = new File(videoPath);
                    // A missing path, or a path that is a directory, only shows the file_lost
                    // toast.
                    if (!(file.exists() && file.isFile())) {
                        ToastUtil.showToast(R.string.file_lost);
                    } else {
                        try {
                            final Intent intent = new Intent();
                            intent.setAction(StringDecoder.decode(new byte[]{}, ""));
                            String mimeType = StringDecoder.decode(new byte[]{}, "");
                            // The data URI is a decoded prefix joined directly to the raw file
                            // path, paired with a decoded MIME type. If no activity can handle the
                            // intent, startActivity throws and the catch block runs.
                            intent.setDataAndType(Uri.parse(StringDecoder.decode(new byte[]{}, "") + videoPath), mimeType);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Builds a list of the non-null stack frames as strings, so the logged
                            // value reads as the frame list, then a decoded separator, then the
                            // video path.
                            List<String> stackTrace = new ArrayList<>();
                            ToastUtil.showToast(R.string.open_the_failure);

                            StackTraceElement[] array = e.getStackTrace();
                            if (array != null) {
                                for (StackTraceElement el : array) {
                                    if (el != null && el.toString() != null) {
                                        stackTrace.add(el.toString());
                                    }
                                }
                            }
                            String opStr = stackTrace.toString();
                            new StringBuilder().append(StringDecoder.decode(new byte[]{}, ""))
                                    .append(opStr).append(StringDecoder.decode(new byte[]{}, ""))
                                    .append(videoPath);
                            String key = StringDecoder.decode(new byte[]{}, "");
                            String value = opStr + StringDecoder.decode(new byte[]{}, "") + videoPath;
                            EventTracker.logEvent(key, value);
                        }
                    }
                    // This event is logged after every open attempt on this branch, whether the
                    // file was missing, opened, or failed to open.
                    EventTracker.logEvent(StringDecoder.decode(new byte[]{}, ""));
                }
            }
        };

        // This only asks for confirmation; the deletion itself happens in the dialog's positive
        // button.
        View.OnClickListener deleteTaskClickListener = view -> {
            DownloadTaskInfoWrapper taskInfoWrapper = (DownloadTaskInfoWrapper) view.getTag();
            deleteTask(taskInfoWrapper);
        };

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_list);
        // A zero change duration makes item-change updates, such as progress changes, apply with
        // no change animation.
        recyclerView.getItemAnimator().setChangeDuration(0L);
        RecyclerViewBinding.Builder builder = new RecyclerViewBinding.Builder();
        builder.recyclerView = recyclerView;

        int decorationColor = getResources().getColor(R.color.color_line);
        // The divider uses the line colour, the value 8, and a lambda that returns 1 for every
        // side and position.
        builder.itemDecoration = new DividerDecoration(decorationColor, 8, (side, position) -> 1);

        // Rows are keyed by taskId, so each task maps to one row key.
        builder.keyProvider = (RecyclerViewBinding.ItemKeyProvider<DownloadTaskInfoWrapper>) dataItem -> dataItem.taskInfo.taskId;

        // Runs per view holder. It attaches the two shared listeners and binds a Glide target to
        // the icon view with the default video placeholder. The null check is there because
        // placeholderOf creates new options, while existing options only get the placeholder
        // added.
        RecyclerViewBinding.ItemViewBinder itemViewBinder = (recyclerViewItem, holder) -> {
            holder.findView(R.id.list_item_state_button).setOnClickListener(startOrStopClickListener);
            holder.findView(R.id.iv_delete_task).setOnClickListener(deleteTaskClickListener);
            ImageView icon = (ImageView) holder.findView(R.id.iv_video);
            GlideImageTarget imageTarget = new GlideImageTarget(icon);
            if (imageTarget.options == null) {
                imageTarget.options = RequestOptions.placeholderOf(R.drawable.ic_default_media_video);
            } else {
                imageTarget.options = imageTarget.options.placeholder(R.drawable.ic_default_media_video);
            }
            holder.bindTarget(R.id.iv_video, imageTarget);
        };

        // Runs per wrapper. It fills the title, the icon, the speed, the state label and the
        // progress, and tags both buttons with the wrapper.
        RecyclerViewBinding.ItemDataBinder itemDataBinder = (RecyclerViewBinding.ItemDataBinder<DownloadTaskInfoWrapper>) (recyclerViewItem, holder, wrapper, position) -> {
            holder.bindData(R.id.list_item_title, wrapper.taskInfo.title);
            // Titles with the decoded suffix show the bundled ic_icon instead of loading iconUrl.
            // The same suffix test later picks the install label over play.
            if (wrapper.taskInfo.title.endsWith(StringDecoder.decode(new byte[]{}, ""))) {
                ImageView icon = (ImageView) holder.findView(R.id.iv_video);
                icon.setImageResource(R.drawable.ic_icon);
            } else {
                holder.bindData(R.id.iv_video, wrapper.taskInfo.iconUrl);
            }

            double progress;
            // A normalizedProgress of zero is treated as not set and is recomputed through
            // calculateProgress.
            if (wrapper.normalizedProgress != 0) {
                progress = wrapper.normalizedProgress;
            } else {
                progress = vm().calculateProgress(wrapper);
            }

            TextView tvStatus = (TextView) holder.findView(R.id.list_item_state_button);
            ImageView ivDelete = (ImageView) holder.findView(R.id.iv_delete_task);
            // These tags are how the shared click listeners recover the row's wrapper.
            tvStatus.setTag(wrapper);
            ivDelete.setTag(wrapper);

            // State 2 shows pause with the speed text, and state 1 shows pause with a blank speed.
            // State 0 shows download. Any other state counts as complete: the speed is blanked and
            // progress is forced to 1.
            if (wrapper.taskInfo.state == 2) {
                tvStatus.setText(getString(R.string.pause));
                holder.bindData(R.id.tv_speed, wrapper.speedText);

            } else if (wrapper.taskInfo.state == 1) {
                tvStatus.setText(getString(R.string.pause));
                holder.bindData(R.id.tv_speed, "");

            } else {
                holder.bindData(R.id.tv_speed, "");
                if (wrapper.taskInfo.state == 0) {
                    tvStatus.setText(getString(R.string.download));
                } else {
                    progress = 1;
                    tvStatus.setText(wrapper.taskInfo.title.endsWith(StringDecoder.decode(new byte[]{}, "")) ?
                            getString(R.string.install) : getString(R.string.play));
                }
            }
            NumberProgressBar progressBar = (NumberProgressBar) holder.findView(R.id.list_item_progress_bar);
            // Progress is a fraction scaled to a percentage and truncated; for example, 0.375
            // becomes 37 and 1 becomes 100.
            progressBar.setProgress((int) (progress * 100));
        };

        // Both binders are keyed by the same item layout, the only layout this list registers.
        builder.viewBinders.put(R.layout.item_download_video_layout, itemViewBinder);
        builder.dataBinders.put(R.layout.item_download_video_layout, itemDataBinder);

        RecyclerViewBinding binding = builder.build();
        // Attaches the built binding to the base fragment under a decoded key.
        bind(StringDecoder.decode(new byte[]{}, ""), binding);
    }

    /**
     * Builds a confirmation dialog whose message contains the task title. OK deletes by taskId and
     * then closes the dialog; Cancel only closes it.
     */
    private void deleteTask(DownloadTaskInfoWrapper wrapper) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.delete))
                .setMessage(getResources().getString(R.string.delete_task)
                        + wrapper.taskInfo.title + StringDecoder.decode(new byte[]{}, ""))
                .setPositiveButton(getResources().getString(R.string.ok), (dialog, which) -> {
                    vm().deleteDownloadTask(wrapper.taskInfo.taskId);
                    dialog.cancel();
                }).setNegativeButton(getResources().getString(R.string.cancel),
                (dialog, which) -> {
                    dialog.cancel();
                }).create().show();
    }

    /**
     * For each event name, passes the Disposable from listenForDownloadEvent to
     * runOnLifecycleEvent with Disposable::dispose as the action for lifecycle event 10, so every
     * subscription has a disposal point.
     */
    private void registerDownloadListenersForEvents(String... events) {
        for (String event : events) {
            runOnLifecycleEvent(10,
                    vm().listenForDownloadEvent(event),
                    Disposable::dispose);
        }
    }

    /**
     * Requests every download task from the view model each time the fragment reports it has been
     * shown.
     */
    @Override
    public void onShown() {
        super.onShown();
        vm().loadAllDownloadTasks();
    }

}
