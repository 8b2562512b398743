/*
 * Sends topic drafts to the server one at a time: a new topic or a reply, with or without
 * pictures. A start intent carries the task. Its values are copied into fields, it is recorded
 * with the task manager, and then either the pictures are uploaded first or the text is published
 * directly. A picture upload moves through bus events (compression done, parameters ready, upload
 * done), and each handler issues the next presenter call. The publish result arrives as a
 * new-topic or reply event, and each end of a task goes through next(), which starts the next
 * queued start or stops the service.
 */
package com.sz.order.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.common.eventbus.Subscribe;
import com.sz.order.R;
import com.sz.order.bean.ShareResultBean;
import com.sz.order.bean.TopicDraft;
import com.sz.order.cache.TopicTaskManager;
import com.sz.order.common.util.LogUtils;
import com.sz.order.common.util.ToastUtils;
import com.sz.order.config.ServerAPIConfig;
import com.sz.order.config.UserConfig;
import com.sz.order.eventbus.ScopedBus;
import com.sz.order.eventbus.event.BackTopicEvent;
import com.sz.order.eventbus.event.CompressFileEvent;
import com.sz.order.eventbus.event.EvaluationPicUploadedEvent;
import com.sz.order.eventbus.event.NewTopicEvent;
import com.sz.order.eventbus.event.PicParamsReadiedEvent;
import com.sz.order.presenter.CommunityPresenter;

import java.util.LinkedList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;

@EService
public class PublishTopicService extends Service {

	@Bean
	CommunityPresenter mPresenter;
	@Bean
	public ScopedBus mBus;

	private String mContent, ts;
	private int categoryId, topicId;
	private List<String> imagelist;
	private TopicTaskManager mTopicTaskManager;
	private TopicDraft.TopicTaskBean taskBean;
	/** Starts that came while taskBean was going out: the fields above and the upload hold one task, so they wait for it. */
	private final LinkedList<Intent> mWaiting = new LinkedList<Intent>();
	/**
	 * Intent extra key under which the serializable task travels.
	 */
	public static final String TOPIC_TASK = "TopicTaskBean";

	@Override
	public void onCreate() {
		super.onCreate();
		mBus.register(this);
		mBus.registerAsyn(this);
		mTopicTaskManager = TopicTaskManager.getInstance(this);
		LogUtils.i("service onCreate -- ");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.i("service onStartCommand -- ");
		// A task is still in flight, so the new one is only recorded with the manager and queued.
		// This keeps its values from overwriting the fields the running upload or publish still
		// reads.
		if (taskBean != null && intent != null && intent.hasExtra(TOPIC_TASK)) {
			TopicDraft.TopicTaskBean waiting = (TopicDraft.TopicTaskBean) intent.getSerializableExtra(TOPIC_TASK);
			mTopicTaskManager.addTask(waiting.getTime(), waiting);
			mWaiting.add(intent);
			return super.onStartCommand(intent, flags, startId);
		}
		if (intent != null && intent.hasExtra(TOPIC_TASK)) {
			taskBean = (TopicDraft.TopicTaskBean) intent.getSerializableExtra(TOPIC_TASK);
		}
		// With no task in the intent and none held, the start does nothing and the service stays
		// up.
		if (taskBean != null) {
			obtainData(taskBean);
			mTopicTaskManager.addTask(taskBean.getTime(), taskBean);
			if (imagelist != null && imagelist.size() != 0) {
				uploadImages(imagelist, ts);
			} else {
				publishTopic(topicId, categoryId, mContent, ts, false);
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void obtainData(TopicDraft.TopicTaskBean taskBean) {
		categoryId = taskBean.getCategoryId();
		topicId = taskBean.getTopicId();
		mContent = taskBean.getContent();
		imagelist = taskBean.getImageList();
		ts = taskBean.getTime();
	}

	/** The task going out is done: the next waiting one goes out, or the service stops. */
	private void next() {
		// Cleared first so that the replayed intent below passes the in-flight check and becomes
		// the current task.
		taskBean = null;
		if (mWaiting.isEmpty()) {
			stopSelf();
		} else {
			// Replays the oldest waiting start through the normal path. poll removes it from the
			// queue, so each waiting task goes out once.
			onStartCommand(mWaiting.poll(), 0, 0);
		}
	}

	private void publishTopic(int topicid, int category, String msg, String ts, boolean hasPic) {
		int dotype = 0;
		// For example, topicid -1 keeps dotype 0 and is a new topic. Any other id, such as 42,
		// makes a reply with JIEHUA_TYPE, whose result onBackTopicPublishedEvent handles.
		if (topicid != -1)// 已有话题id时为接话
		{
			dotype = CommunityPresenter.JIEHUA_TYPE;
		}

		mPresenter.publishTopic(topicid, category, msg, ts, dotype, hasPic);

	}

	//移除话题并更新页面数据
	@Subscribe
	public void onNewTopicPublishedEvent(NewTopicEvent event) {
		LogUtils.i("PublishTopic on NewTopicEvent " + event.toString());
		if (event.jsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
			// The task is keyed by its time string, the same key used when it was added.
			mTopicTaskManager.remove(event.ts);
			ShareResultBean bean = event.jsonBean.getResult();
			if (bean != null && bean.getIscoin() > 0) {
			}
		} else {
			// On failure the task is refreshed rather than removed, so the manager keeps it.
			mTopicTaskManager.refresh();
			showMessage(event.jsonBean.getMessage());
		}
		next();
	}

	//移除接话并更新页面数据
	@Subscribe
	public void onBackTopicPublishedEvent(BackTopicEvent event) {
		LogUtils.i("PublishTopic on BackTopicEvent " + event.toString());
		// Reply events of any other type leave the current task running.
		if (event.dotype == CommunityPresenter.JIEHUA_TYPE) {
			if (event.mJsonBean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
				mTopicTaskManager.remove(event.ts);
			} else {
				showMessage(event.mJsonBean.getMessage());
				mTopicTaskManager.refresh();
			}
			next();
		}

	}

	private void uploadImages(List<String> imglists, String ts) {
		showMessage(getString(R.string.uploading));
		mPresenter.uploadImages(imglists, ts, UserConfig.UpLoadType.publish_topic.getType());

	}

	@Subscribe
	@UiThread
	public void onPicCompressEvent(CompressFileEvent event) {
		if (event.type == UserConfig.UpLoadType.publish_topic.getType()) {
			finishCompress(event);
		}
	}

	public void finishCompress(CompressFileEvent event) {
		// 成功图片处理
		if (event.errorCode == 1) {
			LogUtils.i("------压缩成功--------");
			setParams(event.tempArray);
			// 失败图片处理
		} else if (event.errorCode == 0) {
			mTopicTaskManager.refresh();
			showMessage(getString(R.string.error_try_again));
			next();
		}
	}

	private void setParams(List<String> tempArray) {
		mPresenter.setParams();
	}

	@Subscribe
	@UiThread
	public void onPicParamsReadiedEvent(PicParamsReadiedEvent event) {
		mPresenter.sendPicParams(event.postParams);
	}

	@Subscribe
	@UiThread
	public void onPicUploadedEvent(EvaluationPicUploadedEvent event) {
		// The text is published only after the picture upload succeeds, with hasPic set to true.
		if (event.bean.getSuccess() == ServerAPIConfig.StatusCode.SUCCESS.getCode()) {
			publishTopic(topicId, categoryId, mContent, ts, true);
		} else {
			showMessage(event.bean.getMessage());
			mTopicTaskManager.refresh();
			next();
		}
	}

	@Override
	public void onDestroy() {
		LogUtils.i("service onDestroy -- ");
		mBus.unregister(this);
		mBus.unregisterAsyn(this);
		super.onDestroy();
	}

	public void showMessage(String msg) {
		ToastUtils.getInstance(this).showMessage(msg);
	}

}
