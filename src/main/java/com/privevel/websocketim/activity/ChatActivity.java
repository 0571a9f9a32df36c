package com.privevel.websocketim.activity;

import android.Manifest;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.pictureselector.GlideEngine;
import com.privevel.socketlib.model.ChatDataModel;
import com.privevel.socketlib.model.LoginDataModel;
import com.privevel.socketlib.model.MessageDataModel;
import com.privevel.socketlib.rxwebsocket.RxWebsocket;
import com.privevel.websocketim.ChatApplication;
import com.privevel.websocketim.R;
import com.privevel.websocketim.adapter.GvGroupAdapter;
import com.privevel.websocketim.adapter.MessageIMAdapter;
import com.privevel.websocketim.base.BaseActivity;
import com.privevel.websocketim.base.BaseRecyclerAdapter;
import com.privevel.websocketim.bean.GlobalVal;
import com.privevel.websocketim.bean.GvGroupItemBean;
import com.privevel.websocketim.bean.MessageBean;
import com.privevel.websocketim.bean.MessageListBean;
import com.privevel.websocketim.bean.UnreadMsg;
import com.privevel.websocketim.bean.UploadImgBean;
import com.privevel.websocketim.callback.AppUrlManager;
import com.privevel.websocketim.helper.AudioPlayer;
import com.privevel.websocketim.util.FastClickUtil;
import com.privevel.websocketim.util.NotificationHelper;
import com.privevel.websocketim.util.ToastUtil;
import com.privevel.websocketim.widget.TIMMentionEditText;
import com.tencent.liteav.login.UserModel;
import com.tencent.liteav.trtcaudiocalldemo.ui.TRTCAudioCallActivity;
import com.tencent.liteav.trtcvideocalldemo.ui.TRTCVideoCallActivity;
import com.tencent.qcloud.tim.uikit.component.face.Emoji;
import com.tencent.qcloud.tim.uikit.component.face.FaceFragment;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.config.TUIKitConfigs;
import com.tencent.qcloud.tim.uikit.utils.DateTimeUtil;
import com.tencent.qcloud.tim.uikit.utils.PermissionUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.litepal.LitePal;

/**
 * Most fields are written from click, touch and socket callbacks on the main thread and from
 * OkHttp callback threads; isConnected is volatile because the heartbeat thread polls it.
 */
public class ChatActivity extends BaseActivity {

    /**
     * Request codes accepted by checkPermission, which decides the permissions each one needs.
     */
    protected static final int CAPTURE = 1;
    protected static final int AUDIO_RECORD = 2;
    protected static final int VIDEO_RECORD = 3;
    protected static final int SEND_PHOTO = 4;
    protected static final int SEND_FILE = 5;
    /**
     * recordUrl and sendUrl keep the URL of the last uploaded voice note and image, so
     * isSendSuccess can add it to the list once the server acknowledges the frame; fromUserAvater
     * is the local user's avatar from the launching intent.
     */
    private String recordUrl, sendUrl, fromUid,fromUserAvater;
    /**
     * Mirrors the input box through the text watcher; isSendSuccess reads it for a text
     * acknowledgement, so the entry shows the box content at the moment the reply arrives.
     */
    private String strMessage;
    /**
     * action, type and mTime are written by ReceiveBroadCast from the "action", "type" and "time"
     * extras, each defaulting to 0. mTime is the call length that the call-summary messages
     * format, and isSendSuccess resets it to 0 after using it.
     */
    private int action;
    private RxWebsocket mWebSocket;
    /** The socket's event and connect subscriptions, disposed at destroy. */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ReceiveBroadCast br;
    private int type;
    private int mTime;

    private static final int STATE_NONE_INPUT = -1;
    private static final int STATE_SOFT_INPUT = 0;
    private static final int STATE_VOICE_INPUT = 1;
    private static final int STATE_FACE_INPUT = 2;
    private static final int STATE_ACTION_INPUT = 3;
    /**
     * Set to STATE_VOICE_INPUT when the voice switch is tapped.
     */
    private int mCurrentState;
    /**
     * mStartRecordY is the touch Y at ACTION_DOWN on the hold-to-talk button; mAudioCancel turns
     * true when the finger is more than 100 pixels above it, and recordComplete then discards the
     * recording.
     */
    private float mStartRecordY;
    private boolean mAudioCancel;
    /**
     * Static, so setData changes it for every instance at once; when false, incoming messages
     * become notifications instead of list entries.
     */
    private static boolean isAppLive = false;

    TIMMentionEditText chatMessageInput;
    Button sendBtn, mSendAudioButton;
    ImageView voiceInputSwitch, imgBack, moreBtn, mEmojiInputButton;
    private boolean isRecord = false;
    private boolean isFaceShow = false;
    RelativeLayout mRecordingGroup, moreGroups, rlTitle;
    RecyclerView chatListRv, gvGroup;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout llBottom;
    ImageView mRecordingIcon;
    TextView mRecordingTips;
    private AnimationDrawable mVolumeAnim;

    private FaceFragment mFaceFragment;
    private FragmentManager mFragmentManager;
    /**
     * Written on the main thread by the event stream and onDestroy and read by the heartbeat
     * thread, hence volatile; the heartbeat loop keeps running while it is true.
     */
    private volatile boolean isConnected;
    /**
     * Kind of the last frame sent: "1" text, "2" image, "3" voice-call summary, "4" video-call
     * summary, "5" voice note. It is set before a send and read by isSendSuccess when the
     * "chatsend" reply arrives, so a reply is matched to the most recently sent kind.
     */
    private String messageType = "1";

    /**
     * toUserId identifies the peer in the frames sent and filters incoming messages; toUserName is
     * masked in initData and passed with toUserAvatar to the call screens.
     */
    private String toUserId;
    private String toUserName = "";
    private String toUserAvatar;

    /**
     * Created in initData with the local user id, with "sgys" stripped when usertype is "0".
     */
    private MessageIMAdapter mAdapter;

    /**
     * Lets other components tell every ChatActivity whether incoming messages go into the list or
     * become notifications.
     */
    public static void setData(boolean isAppLive) {
        ChatActivity.isAppLive = isAppLive;
    }

    /**
     * Order matters: initView binds the views that initData, initGV and the input handlers use,
     * and initData sets fromUid and toUserId before initSocket connects and the "band" frame is
     * built from them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        initView();
        initData();
        initSocket();
        initGV();
        // The receiver is registered with BROADCAST_PERMISSION_DISC, so only senders holding that
        // permission reach it; onDestroy unregisters it right after super.
        br = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BROADCAST_ACTION_DISC);
        registerReceiver(br, filter, BROADCAST_PERMISSION_DISC, null);
    }

    /**
     * LitePal.getDatabase() opens, and creates if needed, the database configured for LitePal.
     */
    private void initDb() {
        LitePal.getDatabase();
    }

    /**
     * Binds the view fields and attaches the button handlers; it has to run before any method that
     * touches these fields.
     */
    private void initView() {
        chatListRv = findViewById(R.id.chat_list_rv);
        voiceInputSwitch = findViewById(R.id.voice_input_switch);
        mRecordingGroup = findViewById(R.id.voice_recording_view);
        moreGroups = findViewById(R.id.more_groups);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        imgBack = findViewById(R.id.img_back);
        rlTitle = findViewById(R.id.rl_title);
        gvGroup = findViewById(R.id.gv_group);
        mRecordingIcon = findViewById(R.id.recording_icon);
        mRecordingTips = findViewById(R.id.recording_tips);
        chatMessageInput = findViewById(R.id.chat_message_input);
        mSendAudioButton = findViewById(R.id.chat_voice_input);
        mEmojiInputButton = findViewById(R.id.face_btn);
        moreBtn = findViewById(R.id.more_btn);
        sendBtn = findViewById(R.id.send_btn);
        llBottom = findViewById(R.id.ll_bottom);

        // hideSoftInput also hides gvGroup and moreGroups, so gvGroup has to be made visible after
        // it or the grid would stay hidden.
        moreBtn.setOnClickListener(v ->{
           hideSoftInput();
            gvGroup.setVisibility(View.VISIBLE);
        });

        // Sends only when FastClickUtil.isFastClick() returns true; otherwise the tap does
        // nothing.
        sendBtn.setOnClickListener(v->{
            if (FastClickUtil.isFastClick()) {
                sendChatMessage();
            }
        });
        //切换为录音按钮
        voiceInputSwitch.setOnClickListener(v -> {
            // Each tap flips isRecord, so the input alternates between the hold-to-talk button and
            // the text box.
            mCurrentState = STATE_VOICE_INPUT;
            isRecord = !isRecord;
            switchRecord(isRecord);
        });
        //表情按钮
        mEmojiInputButton.setOnClickListener(v -> {
            // Each tap flips isFaceShow; switchFace also drops voice mode.
            isFaceShow = !isFaceShow;
            switchFace(isFaceShow);
        });
        //返回
        imgBack.setOnClickListener(v -> {
            // The "chat_back" frame is sent without waiting for its result and finish() follows at
            // once; onBackPressed sends the same frame.
            mWebSocket.send(new LoginDataModel("chat_back", fromUid, toUserId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(message -> {

                    }, this::logError);
            finish();
        });

    }

    @Override
    public void onBackPressed() {
        mWebSocket.send(new LoginDataModel("chat_back", fromUid, toUserId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {

                }, this::logError);
        super.onBackPressed();
    }

    private void initData() {
        // Pull-to-refresh is switched off; the history comes from a "get_chatLog" request.
        swipeRefreshLayout.setEnabled(false);

        Intent intent = getIntent();
        toUserId = intent.getStringExtra("toUserId");
        toUserName = intent.getStringExtra("toUserName");
        toUserAvatar = intent.getStringExtra("toUserAvatar");
        fromUserAvater = intent.getStringExtra("fromUserAvater");
        //用户名脱敏
        if (toUserName.length() > 7) {
            // A name longer than 7 characters keeps its first 3, then "****", then everything from
            // index 7 on: "13812345678" becomes "138" + "****" + "5678" = "138****5678". A name of
            // 7 or fewer characters stays as is, and the toUserName extra must be present because
            // length() is called on it.
            String toUname = toUserName.substring(0, 3);
            toUname = toUname + "****" + toUserName.substring(7, toUserName.length());
            toUserName = toUname;
        }

        // The fromUserId extra must be present as well; it is logged and then used in the frames
        // this screen sends.
        fromUid = intent.getStringExtra("fromUserId");
        Log.e("fromUserId", fromUid);
        SharedPreferences sp = getApplicationContext().getSharedPreferences("user", Context.MODE_PRIVATE);
        // A usertype of "0", which is also the default when it is unset, gives the adapter the
        // local id with every "sgys" removed, so "sgys42" becomes "42"; any other usertype passes
        // fromUid unchanged.
        if (sp.getString("usertype", "0").equals("0")) {
            mAdapter = new MessageIMAdapter(this, fromUid.replaceAll("sgys", ""));
        } else {
            mAdapter = new MessageIMAdapter(this, fromUid);
        }

        Log.e("mAdapter", fromUid);

        chatListRv.setLayoutManager(new LinearLayoutManager(this));
        chatListRv.setAdapter(mAdapter);

        // A touch that starts on the list closes the keyboard and the panels; returning the
        // superclass result leaves the gesture unintercepted, so scrolling still works.
        chatListRv.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    hideSoftInput();
                }
                return super.onInterceptTouchEvent(rv, e);
            }
        });

        chatMessageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit hides the more-actions grid.
                gvGroup.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box shows the more button, otherwise the send button takes its place;
                // strMessage keeps the current text for isSendSuccess.
                strMessage = chatMessageInput.getText().toString();
                //判断文本输入框是否输入
                if (TextUtils.isEmpty(strMessage)) {
                    moreBtn.setVisibility(View.VISIBLE);
                    sendBtn.setVisibility(View.GONE);
                } else {
                    moreBtn.setVisibility(View.GONE);
                    sendBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        // Drives a voice note from press to release; recordComplete, reached through the
        // AudioPlayer callback, decides whether the file is sent.
        mSendAudioButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Without storage or microphone permission the event is left unhandled and no
                // recording starts.
                if (!checkPermission(AUDIO_RECORD)) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Because mAudioCancel starts true, the first ACTION_MOVE that stays
                        // inside the zone calls startRecording again and then clears the flag.
                        mAudioCancel = true;
                        mStartRecordY = event.getY();
                        startRecording();
                        mSendAudioButton.setText("松开结束");
                        AudioPlayer.getInstance().startRecord(new AudioPlayer.Callback() {
                            @Override
                            public void onCompletion(Boolean success) {
                                recordComplete(success);
                            }
                        });
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moving more than 100 pixels above the press point marks the note
                        // cancelled and shows the cancel hint; sliding back restores the recording
                        // display. Pressed at y=400, a move to y=280 gives -120 and cancels, while
                        // y=350 gives -50 and resumes.
                        if (event.getY() - mStartRecordY < -100) {
                            mAudioCancel = true;
                            cancelRecording();
                        } else {
                            if (mAudioCancel) {
                                startRecording();
                            }
                            mAudioCancel = false;
                        }
                        mSendAudioButton.setText("松开结束");
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The release position sets the final cancel state before AudioPlayer is
                        // told to stop; the callback registered at ACTION_DOWN then calls
                        // recordComplete. Pressed at y=400 and released at y=250 gives -150 <
                        // -100, so the note is discarded.
                        mAudioCancel = event.getY() - mStartRecordY < -100;
                        stopRecording();
                        AudioPlayer.getInstance().stopRecord();
                        mSendAudioButton.setText("按住说话");
                        break;
                    default:
                        break;
                }
                // Returning false leaves the event to the button's own touch handling as well.
                return false;
            }
        });
    }

    /**
     * Builds the four-item action grid; the click handler maps positions 0 to 3 in the order the
     * items are added, so reordering the items means reordering the switch too.
     */
    private void initGV() {

        GvGroupItemBean gvGroup1 = new GvGroupItemBean();
        gvGroup1.setImgId(R.mipmap.ic_more_camera);
        gvGroup1.setName("拍照");

        GvGroupItemBean gvGroup2 = new GvGroupItemBean();
        gvGroup2.setImgId(R.mipmap.ic_more_picture);
        gvGroup2.setName("相册");

        GvGroupItemBean gvGroup3 = new GvGroupItemBean();
        gvGroup3.setImgId(R.mipmap.ic_more_audio_call);
        gvGroup3.setName("语音");

        GvGroupItemBean gvGroup4 = new GvGroupItemBean();
        gvGroup4.setImgId(R.mipmap.ic_more_video);
        gvGroup4.setName("视频");

        gvGroupItemBeans.add(gvGroup1);
        gvGroupItemBeans.add(gvGroup2);
        gvGroupItemBeans.add(gvGroup3);
        gvGroupItemBeans.add(gvGroup4);

        gvGroupAdapter = new GvGroupAdapter(this);
        // Four columns, so the four items fill one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gvGroup.setLayoutManager(gridLayoutManager);

        gvGroupAdapter.addAll(gvGroupItemBeans);

        gvGroup.setAdapter(gvGroupAdapter);
        gvGroupAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, long id) {
                // Photo and album set messageType to "2" before picking; the call entries leave it
                // to the call-result broadcast, which sets "3" or "4".
                switch (position) {
                    case 0:
                        messageType = "2";
                        toTakePhoto();
                        break;
                    case 1:
                        messageType = "2";
                        toSelectPhoto();
                        break;
                    case 2:
                        startAudioCall();
                        break;
                    case 3:
                        startVideoCall();
                        break;
                }
            }

        });
    }

    /*
     * 拍照
     * */
    private void toTakePhoto() {
        // Opens the camera for one compressed image and uploads the compressed copy; cancelling
        // does nothing.
        PictureSelector.create(ChatActivity.this)
                .openCamera(PictureMimeType.ofImage())
                .compress(true)
                .synOrAsy(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Requires at least one item in result; the compressed path is used
                        // because compress(true) is set.
                        sendImg(result.get(0).getCompressPath());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /*
     * 选择图片
     * */
    private void toSelectPhoto() {
        // Same flow as toTakePhoto but from the gallery with selectionMode(1), and only the first
        // result is uploaded.
        PictureSelector.create(ChatActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(1)
                .compress(true)
                .synOrAsy(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        sendImg(result.get(0).getCompressPath());
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    //=========================================================     socket start

    private void initSocket() {
        // The socket comes from getSocket() on a newly constructed ChatApplication; chatEvents
        // subscribes to its events before connect() is called, and each connect emission sends the
        // "band" login.
        mWebSocket = new ChatApplication().getSocket();
        chatEvents();
        disposables.add(mWebSocket.connect()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(open -> {
                    loginChat();
                }, this::logError));
    }

    /**
     * 获取聊天记录
     */
    private void getListData() {

        // The reply comes back as a "get_chatLog" frame, which chatEvents passes to setListData;
        // this send's subscription is not kept in disposables.
        mWebSocket.send(new LoginDataModel("get_chatLog", fromUid, toUserId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {

                }, this::logError);

    }

    /**
     * socket 登录
     */
    private void loginChat() {
        // Sends the "band" frame pairing fromUid with toUserId; the server's "band" reply reaches
        // isLoginChatRoom through chatEvents.
        if (mWebSocket != null) {
            mWebSocket.send(new LoginDataModel("band", fromUid, toUserId))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> {

                    }, this::logError);

        }
    }

    /**
     * 登录结果
     */
    private void isLoginChatRoom(ChatDataModel chatebean) {
        // Status "0" logs the server message, "1" requests the history, and any other status is
        // ignored.
        switch (chatebean.getStatus()) {
            case "0":
                log("登录聊天室失败" + chatebean.getMsg());
                break;
            case "1":
                log("登录聊天室成功");
                //加载数据
                getListData();
                break;
        }
    }

    /**
     * socket 监听
     */
    private void chatEvents() {
        // Messages are routed by the frame's "type" field, so a text that merely holds a type's
        // name is not taken for that frame.
        disposables.add(mWebSocket.eventStream()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(event -> {
                    // Runs on the main thread because of observeOn. Open sets isConnected and
                    // starts a heartbeat thread, Closed clears the flag so that thread leaves its
                    // loop, queued frames are only logged, and Message frames are dispatched by
                    // type.
                    if (event instanceof RxWebsocket.Open) {
                        log("CONNECTED");
                        // Setting isConnected before sendHeart starts the heartbeat loop; Closed
                        // and onDestroy end it.
                        isConnected = true;
                        sendHeart();
                    }
                    if (event instanceof RxWebsocket.Closed) {
                        log("DISCONNECTED");
                        isConnected = false;
                    }
                    if (event instanceof RxWebsocket.QueuedMessage) {
                        log("[MESSAGE QUEUED]:" + ((RxWebsocket.QueuedMessage) event).message().toString());
                    }
                    if (event instanceof RxWebsocket.Message) {
                        String messageJson = ((RxWebsocket.Message) event).data();    //返回结果
                        String frameType = ChatDataModel.typeOf(messageJson);
                        // "band" and "chatsend" frames are parsed into ChatDataModel and switched
                        // on getType().
                        if (frameType.equals("band") || frameType.equals("chatsend")) {
                            ChatDataModel chatModel = new Gson().fromJson(messageJson, ChatDataModel.class);
                            switch (chatModel.getType()) {
                                //登录聊天室
                                case "band":
                                    isLoginChatRoom(chatModel);
                                    break;
                                //发送聊天
                                case "chatsend":
                                    isSendSuccess(chatModel);
                                    break;
                            }
                        }

                        // Shows the message as sent by the peer to fromUid, using the avatars from
                        // the frame, only when isAppLive is true and from_uid equals toUserId;
                        // with isAppLive false the raw JSON becomes a notification.
                        if (frameType.equals("chatrev")) {
                            Log.e("chatEvents", "2");
                            log(messageJson);
                            if (isAppLive) {
                                ChatDataModel sendModel = new Gson().fromJson(messageJson, ChatDataModel.class);
                                if(sendModel.getFrom_info().getFrom_uid().equals(toUserId)) {
                                    log(sendModel.getTo_info().getTo_avatar() + "===" + sendModel.getFrom_info().getFrom_avatar());
                                    addMessage(sendModel.getMsg(), sendModel.getFrom_info().getFrom_avatar(), sendModel.getTo_info().getTo_avatar(), toUserId, fromUid, sendModel.getMsgType());
                                }
                            }else{
                                NotificationHelper.show(this,messageJson);
                            }
                        }

                        // The history reply goes to setListData, which also sends "band_next".
                        if (frameType.equals("get_chatLog")) {
                            log(messageJson);
                            setListData(messageJson);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(Functions.emptyConsumer(), this::logError));
    }

    /**
     * Handles JSON forwarded by broadcast type 6 with the same rules as an incoming "chatrev"
     * frame in chatEvents.
     */
    public void refreshMsgList(String messageJson) {
        if (isAppLive) {
            ChatDataModel sendModel = new Gson().fromJson(messageJson, ChatDataModel.class);
            if(sendModel.getFrom_info().getFrom_uid().equals(toUserId)) {
                log(sendModel.getTo_info().getTo_avatar() + "===" + sendModel.getFrom_info().getFrom_avatar());
                addMessage(sendModel.getMsg(), sendModel.getFrom_info().getFrom_avatar(), sendModel.getTo_info().getTo_avatar(), toUserId, fromUid, sendModel.getMsgType());
            }
        }else{
            NotificationHelper.show(this,messageJson);
        }
    }

    /**
     * 解析对话数据
     */
    private void setListData(String messageJson) {
        // The history is added only while the list is empty, so a later reply does not add it
        // twice; "band_next" is sent either way.
        MessageListBean messageListBean = new Gson().fromJson(messageJson, MessageListBean.class);

        if (mAdapter.getCount() == 0) {
            mAdapter.addAll(messageListBean.getMsg());
            mAdapter.notifyDataSetChanged();
            scrollToBottom();
        }

        mWebSocket.send(new LoginDataModel("band_next", fromUid, toUserId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {

                }, this::logError);

    }

    private void isSendSuccess(ChatDataModel chatModel) {
        // On status "1" the local copy of the last sent frame is added according to messageType:
        // the stored text, the uploaded image or voice URL, or a call summary built from mTime.
        // Status "0" only logs the server message.
        log(fromUserAvater+"");
        switch (chatModel.getStatus()) {
            case "0":
                log("发送聊天失败" + chatModel.getMsg());
                break;
            case "1":
                log("发送聊天成功");
                //把数据加载到列表中
                switch (messageType) {
                    case "1":
                        // strMessage is read before setText("") because clearing the box runs the
                        // text watcher, which sets strMessage to the empty string.
                        addMessage(strMessage, fromUserAvater, toUserAvatar, fromUid, toUserId, messageType);
                        chatMessageInput.setText("");
                        break;
                    case "2":
                        addMessage(sendUrl, fromUserAvater, toUserAvatar, fromUid, toUserId, messageType);
                        break;
                    case "3":
                        // An mTime of 0 gives the not-connected text, a non-zero one is formatted
                        // by DateTimeUtil.formatSecondsTo00; resetting mTime to 0 afterwards keeps
                        // this duration out of the next summary.
                        if(mTime == 0){
                            addMessage("[语音未接通]", fromUserAvater, toUserAvatar, fromUid, toUserId, messageType);
                        }else{
                            addMessage("[语音通话 "+ DateTimeUtil.formatSecondsTo00(mTime)+"]", fromUserAvater, toUserAvatar, fromUid, toUserId, messageType);
                        }
                        mTime = 0;
                        break;
                    case "4":
                        if(mTime == 0){
                            addMessage("[视频未接通]", fromUserAvater, toUserAvatar, fromUid, toUserId, messageType);
                        }else{
                            addMessage("[视频通话 "+  DateTimeUtil.formatSecondsTo00(mTime)+"]", fromUserAvater, toUserAvatar, fromUid, toUserId, messageType);
                        }
                        mTime = 0;
                        break;
                    case "5":
                        addMessage(recordUrl, fromUserAvater, toUserAvatar, fromUid, toUserId, messageType);
                        break;

                }
                break;
        }

    }

    /**
     * Appends one entry at the end of the adapter, refreshes the whole list and scrolls to it; the
     * sender and receiver ids and avatars are stored on the MessageBean for the adapter.
     */
    private void addMessage(String chatString,
                            String fromAvatar,
                            String toAvatar,
                            String fromUserId,
                            String toUserId,
                            String messageType) {

        MessageBean messageBean = new MessageBean();
        messageBean.setMsg(chatString);
        messageBean.setFrom_uid(fromUserId);
        messageBean.setTo_uid(toUserId);
        messageBean.setType(messageType);
        messageBean.setFrom_avatar(fromAvatar);
        messageBean.setTo_avatar(toAvatar);
        mAdapter.addItem(mAdapter.getCount(), messageBean);
        mAdapter.notifyDataSetChanged();
        scrollToBottom();
    }

    private void scrollToBottom() {
        // Jumps, without smooth scrolling, to the last position so the newest entry is visible.
        chatListRv.scrollToPosition(mAdapter.getItemCount() - 1);
    }

    /**
     * On exit, the receiver, the socket's subscriptions and the heartbeat stop, the socket closes,
     * the unread count is reset to "0" and a type 7 broadcast is sent with the same action and
     * permission used by ReceiveBroadCast.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(br);
        // Disposing the event subscription first means the Closed event from disconnect() is not
        // observed, so isConnected is cleared by hand; the heartbeat thread then stops after its
        // current sleep of up to 10 seconds.
        disposables.dispose();
        isConnected = false;
        disconnect();
        // The type 7 broadcast goes out after this activity's receiver is unregistered, so only
        // other receivers get it.
        GlobalVal.UN_READ_NUM = "0";
        Intent intent = new Intent();
        intent.putExtra("type",7);
        intent.setAction(BROADCAST_ACTION_DISC);
        sendBroadcast(intent, BROADCAST_PERMISSION_DISC);
    }


    /**
     * 发送文字消息
     */
    private void sendChatMessage() {
        // An empty box shows a toast and sends nothing. The list is updated later by isSendSuccess
        // from strMessage, which is why messageType is set to "1" before the send.
        String message = chatMessageInput.getText().toString();
        if (TextUtils.isEmpty(message)) {
            ToastUtil.toastShortMessage("请输入内容");
            return;
        }

        MessageDataModel messageDataModel = new MessageDataModel();
        messageDataModel.setFromUid(fromUid);
        messageDataModel.setToUid(toUserId + "");
        messageDataModel.setMessage(message);
        messageType = "1";
        if (mWebSocket != null) {
            mWebSocket.send(messageDataModel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(message2 -> {

                    }, this::logError);
        }

    }

    /**
     * 断开连接
     */
    private void disconnect() {
        if (mWebSocket != null) {
            // 1000 is the WebSocket normal-closure status code; the close result is not awaited.
            mWebSocket.disconnect(1000, "Disconnect")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(closed -> {

                    }, this::logError);

        }
    }

    //=========================================================     socket end


    private void switchFace(boolean isFaceShow) {
        // First forces text mode: the text box shows, the hold-to-talk button and grid hide, and
        // isRecord is cleared so the next voice tap enters voice mode. Then either the emoji panel
        // opens with the keyboard down, or the keyboard opens with the panels closed.
        chatMessageInput.setVisibility(View.VISIBLE);
        mSendAudioButton.setVisibility(View.GONE);
        gvGroup.setVisibility(View.GONE);
        voiceInputSwitch.setImageResource(R.drawable.action_audio_selector);
        isRecord = false;

        if (isFaceShow) {
            mEmojiInputButton.setImageResource(R.drawable.action_textinput_selector);
            moreGroups.setVisibility(View.VISIBLE);
            hideSoftInput();
            showFaceViewGroup();
        } else {
            mEmojiInputButton.setImageResource(R.drawable.action_face_selector);
            gvGroup.setVisibility(View.GONE);
            moreGroups.setVisibility(View.GONE);
            chatMessageInput.requestFocus();
            showSoftInput();
        }
    }

    /**
     * Voice mode hides the text box, keyboard and panels and shows the hold-to-talk button; text
     * mode reverses this and focuses the box with the keyboard up. isFaceShow is left unchanged.
     */
    private void switchRecord(boolean isRecord) {
        if (isRecord) {
            voiceInputSwitch.setImageResource(R.drawable.action_textinput_selector);
            chatMessageInput.setVisibility(View.GONE);
            mSendAudioButton.setVisibility(View.VISIBLE);
            gvGroup.setVisibility(View.GONE);
            moreGroups.setVisibility(View.GONE);
            hideSoftInput();
        } else {
            voiceInputSwitch.setImageResource(R.drawable.action_audio_selector);
            mSendAudioButton.setVisibility(View.GONE);
            chatMessageInput.setVisibility(View.VISIBLE);
            gvGroup.setVisibility(View.GONE);
            moreGroups.setVisibility(View.GONE);
            chatMessageInput.requestFocus();
            showSoftInput();
        }
    }

    protected void startVideoCall() {
        // Requires camera and microphone permission; if either check fails no call starts. The
        // callee id is "user" plus toUserId with every "sgys" removed, so "sgys42" and "42" both
        // become "user42", and the signature comes from TUIKitConfigs.
        if (!PermissionUtils.checkPermission(ChatActivity.this, Manifest.permission.CAMERA)) {
            return;
        }
        if (!PermissionUtils.checkPermission(ChatActivity.this, Manifest.permission.RECORD_AUDIO)) {
            return;
        }
        List<UserModel> userList = new ArrayList<>();
        UserModel model = new UserModel();
        if(toUserId.contains("sgys")){
            model.userId = "user" + toUserId.replaceAll("sgys","");
        }else{
            model.userId = "user" + toUserId;
        }
        model.userName = toUserName;
        model.userAvatar = toUserAvatar;
        model.userSig = TUIKitConfigs.getConfigs().getGeneralConfig().getUserSig();
        userList.add(model);
        TRTCVideoCallActivity.startCallSomeone(ChatActivity.this, userList);
    }

    private void startAudioCall() {
        // Like startVideoCall, except that only microphone permission is checked and the audio
        // call screen opens.
        if (!PermissionUtils.checkPermission(ChatActivity.this, Manifest.permission.RECORD_AUDIO)) {
            return;
        }
        Log.e("=====", toUserId + "==toUserId," + toUserAvatar + "==toUserAvatar," + toUserName + "==toUserName");
        List<UserModel> userList = new ArrayList<>();
        UserModel model = new UserModel();
        if(toUserId.contains("sgys")){
            model.userId = "user" + toUserId.replaceAll("sgys","");
        }else{
            model.userId = "user" + toUserId;
        }
        model.userName = toUserName;
        model.userAvatar = toUserAvatar;
        model.userSig = TUIKitConfigs.getConfigs().getGeneralConfig().getUserSig();

        userList.add(model);
        Log.e("startAudioCall", "fromUid==" + fromUid+"toUserId=="+model.userId);
        TRTCAudioCallActivity.startCallSomeone(ChatActivity.this, userList);
    }


    /**
     * Uploads the image as multipart field "file" with a 5-second read timeout. On success, the
     * returned URL is sent as an image message. onResponse runs on an OkHttp background thread, so
     * it must not touch views directly. A failure is logged and toasted.
     */
    private void sendImg(String filePath) {
        File f = new File(filePath);
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);

        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), f);
        requestBody.addFormDataPart("file", f.getName(), fileBody);

        Request request = new Request.Builder()
                .url(AppUrlManager.UPDATAIMG)
                .post(requestBody.build())
                .tag(ChatActivity.this)
                .build();

        // newBuilder() derives a client from the one above with the read timeout set to 5000 ms;
        // the call runs asynchronously and the request carries this activity as its tag.
        client.newBuilder().readTimeout(5000, TimeUnit.MILLISECONDS).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                log("onFailure");
                ToastUtil.toastShortMessage("上传图片失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    String sendBack = response.body().string();
                    log(sendBack);
                    UploadImgBean uploadImgBean = new Gson().fromJson(sendBack, UploadImgBean.class);
                    // A 2xx response is parsed as UploadImgBean and its URL sent as an image
                    // frame, still on the OkHttp thread; any other response is closed and a toast
                    // is shown.
                    sendImgChatMessage(uploadImgBean);
                } else {
                    response.close();
                    ToastUtil.toastShortMessage("上传图片失败，请稍后重试");
                }
            }
        });

    }


    //发送语音通话后的消息
    private void sendAudioMessage() {
        Log.e("sendAudioMessage", "fromUid"+fromUid+"toUserId"+toUserId);

        MessageDataModel messageDataModel = new MessageDataModel();
        messageDataModel.setFromUid(fromUid);
        messageDataModel.setToUid(toUserId + "");
        // A zero mTime sends the not-connected text, otherwise the formatted duration;
        // isSendSuccess rebuilds the same text from mTime when the reply arrives, so mTime must
        // not change in between.
        if(mTime == 0){
            messageDataModel.setMessage("[语音未接通]");
        }else{
            messageDataModel.setMessage("[语音通话 "+ DateTimeUtil.formatSecondsTo00(mTime)+"]");
        }
        // Type "3" tells isSendSuccess to add a voice-call summary.
        messageType = "3";
        messageDataModel.setMsgType("3");
        if (mWebSocket != null) {
            mWebSocket.send(messageDataModel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(message -> {

                    }, this::logError);
        }
    }

    //发送视频通话后的消息
    private void sendVideoMessage() {
        // Same as sendAudioMessage, with the video texts and type "4".
        MessageDataModel messageDataModel = new MessageDataModel();
        messageDataModel.setFromUid(fromUid);
        messageDataModel.setToUid(toUserId + "");
        if(mTime == 0){
            messageDataModel.setMessage("[视频未接通]");
        }else{
            messageDataModel.setMessage("[视频通话 "+  DateTimeUtil.formatSecondsTo00(mTime)+"]");
        }
        messageType = "4";
        messageDataModel.setMsgType("4");
        if (mWebSocket != null) {
            mWebSocket.send(messageDataModel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(message -> {

                    }, this::logError);
        }
    }

    /**
     * A non-static inner receiver, so it writes the activity's fields and calls its send methods
     * directly; it runs on the main thread because registerReceiver was given a null scheduler.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //获取传递过来的数据
            action = intent.getIntExtra("action", 0);
            type = intent.getIntExtra("type",0);
            mTime = intent.getIntExtra("time",0);
            Log.e("====", action+"==" + type+"=="+mTime);

            // Types 1 and 2 report an ended voice or video call with its length in "time", and
            // type 6 carries a message JSON in "json"; other types, such as the 7 that onDestroy
            // sends, do nothing here.
            if (type == 1) {
                sendAudioMessage();
            }else if (type == 2){
                sendVideoMessage();
            }

            if(type == 6){
                String messageJson = intent.getStringExtra("json");
                refreshMsgList(messageJson);
            }
        }
    }

    /**
     * 录音文件上传成功后发送聊天数据
     */
    private void sendRecordChatMessage(UploadImgBean uploadImgBean) {

        // The URL is kept in recordUrl for isSendSuccess and sent as the body with type "5"; this
        // runs on the OkHttp thread from sendRecordFile, and the upload reply must carry non-null
        // data.
        recordUrl = uploadImgBean.getData().getUrl();

        MessageDataModel messageDataModel = new MessageDataModel();
        messageDataModel.setFromUid(fromUid);
        messageDataModel.setToUid(toUserId + "");
        messageDataModel.setMessage(recordUrl);
        messageType = "5";
        messageDataModel.setMsgType("5");
        if (mWebSocket != null) {
            mWebSocket.send(messageDataModel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(message -> {

                    }, this::logError);
        }
    }


    /**
     * 发送图片消息(拍照或相册)
     */
    private void sendImgChatMessage(UploadImgBean uploadImgBean) {

        // Same as sendRecordChatMessage, but it stores sendUrl and sends type "2"; sendImg's
        // OkHttp callback calls it.
        sendUrl = uploadImgBean.getData().getUrl();

        MessageDataModel messageDataModel = new MessageDataModel();
        messageDataModel.setFromUid(fromUid);
        messageDataModel.setToUid(toUserId + "");
        messageDataModel.setMessage(sendUrl);
        messageType = "2";
        messageDataModel.setMsgType("2");
        if (mWebSocket != null) {
            mWebSocket.send(messageDataModel)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(message -> {

                    }, this::logError);
        }
    }


    private void recordComplete(boolean success) {
        // A failed or zero-length recording shows the failure hint; a cancelled one shows the
        // cancel hint and is dropped; under 1000 shows the too-short hint; anything else hides the
        // overlay and is uploaded. With success, duration 800 ends with status 4, while 3200 is
        // uploaded and logged as 3200/1000 = 3.
        int duration = AudioPlayer.getInstance().getDuration();
        if (success && duration != 0) {
            //录音取消
            if (mAudioCancel) {
                cancelRecording();
                return;
            }
            //录音太短
            if (duration < 1000) {
                stopAbnormally(4);
                return;
            }
            stopRecording();
            log(AudioPlayer.getInstance().getPath()+"==="+duration/1000);
            sendRecordFile(AudioPlayer.getInstance().getPath(),duration);

        } else {
            stopAbnormally(5);
        }
    }


    /**
     * 发送录音到服务器
     */
    private void sendRecordFile(String filePath,int time) {
        File f = new File(filePath);
        OkHttpClient client = new OkHttpClient();
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
            .setType(MultipartBody.FORM);

        RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), f);
        requestBody.addFormDataPart("file", f.getName(), fileBody);

        Request request = new Request.Builder()
            .url(AppUrlManager.UPDATAIMG)
            .post(requestBody.build())
            .tag(ChatActivity.this)
            .build();

        client.newBuilder().readTimeout(5000, TimeUnit.MILLISECONDS).build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                log("onFailure");
                ToastUtil.toastShortMessage("上传图片失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    String sendBack = response.body().string();
                    UploadImgBean uploadImgBean = new Gson().fromJson(sendBack, UploadImgBean.class);
                    sendRecordChatMessage(uploadImgBean);
                } else {
                    response.close();
                    ToastUtil.toastShortMessage("上传图片失败，请稍后重试");
                }
            }
        });

    }

    /**
     * 开始录音,界面变化
     */
    private void startRecording() {
        // new Handler() binds to the looper of the calling thread and the work is posted to that
        // queue. It stops any playback, shows the overlay and starts the volume animation;
        // mVolumeAnim is set here, so stopRecording and stopAbnormally need this to have run
        // first.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                //中止播放录音
                AudioPlayer.getInstance().stopPlay();

                mRecordingGroup.setVisibility(View.VISIBLE);
                mRecordingIcon.setImageResource(com.tencent.qcloud.tim.uikit.R.drawable.recording_volume);
                mVolumeAnim = (AnimationDrawable) mRecordingIcon.getDrawable();
                mVolumeAnim.start();

                mRecordingTips.setTextColor(Color.WHITE);
                mRecordingTips.setText("手指上滑，取消发送");
            }
        });
    }

    /**
     * 录音动画结束,停止录音
     */
    private void stopRecording() {
        // Waits 500 ms, then stops the animation and hides the overlay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mVolumeAnim.stop();
                mRecordingGroup.setVisibility(View.GONE);
            }
        }, 500);
    }

    /**
     * 取消录音
     */
    private void cancelRecording() {
        // Swaps just the icon and hint; the overlay stays until stopRecording or stopAbnormally
        // hides it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mRecordingIcon.setImageResource(com.tencent.qcloud.tim.uikit.R.drawable.ic_volume_dialog_cancel);
                mRecordingTips.setText("松开手指，取消发送");
            }
        });
    }

    /**
     * 异常结束录音(4: 时间太短, 其他: 录音失败)
     */
    private void stopAbnormally(final int status) {
        // The icon and hint change at once and the overlay hides 1000 ms later, so the hint stays
        // on screen for that second; status 4 picks the too-short text, any other status the
        // failure text.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mVolumeAnim.stop();
                mRecordingIcon.setImageResource(com.tencent.qcloud.tim.uikit.R.drawable.ic_volume_dialog_length_short);
                mRecordingTips.setTextColor(Color.WHITE);
                if (status == 4) {
                    mRecordingTips.setText("说话时间太短");
                } else {
                    mRecordingTips.setText("录音失败");
                }
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecordingGroup.setVisibility(View.GONE);
            }
        }, 1000);
    }


    /**
     * 展示表情面板
     */
    private void showFaceViewGroup() {
        // The fragment manager and FaceFragment are created on first use and reused after that;
        // the listener is set again on each call.
        if (mFragmentManager == null) {
            mFragmentManager = getFragmentManager();
        }
        if (mFaceFragment == null) {
            mFaceFragment = new FaceFragment();
        }
        hideSoftInput();
        gvGroup.setVisibility(View.GONE);
        // moreGroups is made visible after hideSoftInput because hideSoftInput sets it to GONE.
        moreGroups.setVisibility(View.VISIBLE);
        chatMessageInput.requestFocus();
        mFaceFragment.setListener(new FaceFragment.OnEmojiClickListener() {
            @Override
            public void onEmojiDelete() {
                // Works from the cursor; with nothing before it nothing is deleted.
                int index = chatMessageInput.getSelectionStart();
                Editable editable = chatMessageInput.getText();
                if (index <= 0) {
                    return;
                }
                boolean isFace = false;
                // When the char before the cursor is ']', the nearest '[' before it is found, and
                // if FaceManager.isFaceChar accepts the bracketed text the whole code is deleted;
                // otherwise, or with no '[' at all, one character goes. In "hi[smile]" with the
                // cursor at 9, the scan finds '[' at 2, and if "[smile]" is accepted indices 2 to
                // 9 are removed, leaving "hi".
                if (editable.charAt(index - 1) == ']') {
                    for (int i = index - 2; i >= 0; i--) {
                        if (editable.charAt(i) == '[') {
                            CharSequence faceChars = editable.subSequence(i, index);
                            if (FaceManager.isFaceChar(faceChars.toString())) {
                                editable.delete(i, index);
                                isFace = true;
                                break;
                            } else {
                                break;
                            }
                        }
                    }
                }
                if (!isFace) {
                    editable.delete(index - 1, index);
                }
            }

            @Override
            public void onEmojiClick(Emoji emoji) {
                int index = chatMessageInput.getSelectionStart();
                Editable editable = chatMessageInput.getText();
                // The emoji's filter text is inserted at the cursor, then
                // FaceManager.handlerEmojiText re-renders the whole box.
                editable.insert(index, emoji.getFilter());
                FaceManager.handlerEmojiText(chatMessageInput, editable.toString(), true);
            }

            @Override
            public void onCustomFaceClick(int groupIndex, Emoji emoji) {

            }
        });
        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved.
        mFragmentManager.beginTransaction().replace(R.id.more_groups, mFaceFragment).commitAllowingStateLoss();
    }

    /**
     * Besides closing the keyboard it clears focus and hides both the action grid and the emoji
     * panel; a caller that wants a panel shown has to set it visible afterwards.
     */
    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(chatMessageInput.getWindowToken(), 0);
        chatMessageInput.clearFocus();
        gvGroup.setVisibility(View.GONE);
        moreGroups.setVisibility(View.GONE);
    }


    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard without forcing it.
        imm.showSoftInput(chatMessageInput, 0);
    }

    /**
     * Storage write and read permission are checked first for any request code; SEND_FILE and
     * SEND_PHOTO need nothing more, CAPTURE adds CAMERA, AUDIO_RECORD adds RECORD_AUDIO,
     * VIDEO_RECORD adds both, and any other code passes after storage. False means a check failed.
     */
    protected boolean checkPermission(int requestCode) {
        //读写存储操作权限判断
        if (!PermissionUtils.checkPermission(ChatActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }

        if (!PermissionUtils.checkPermission(ChatActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false;
        }

        if (requestCode == SEND_FILE || requestCode == SEND_PHOTO) {
            return true;
        }
        if (requestCode == CAPTURE) {
            if (!PermissionUtils.checkPermission(ChatActivity.this, Manifest.permission.CAMERA)) {
                return false;
            }
        } else if (requestCode == AUDIO_RECORD) {
            if (!PermissionUtils.checkPermission(ChatActivity.this, Manifest.permission.RECORD_AUDIO)) {
                return false;
            }
        } else if (requestCode == VIDEO_RECORD) {
            if (!PermissionUtils.checkPermission(
                ChatActivity.this,
                Manifest.permission.CAMERA)) {
                return false;
            }
            if (!PermissionUtils.checkPermission(
                ChatActivity.this,
                Manifest.permission.RECORD_AUDIO)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Field initializers run at construction, so the list exists when initGV fills it even though
     * it is declared down here.
     */
    private List<GvGroupItemBean> gvGroupItemBeans = new ArrayList<>();
    GvGroupAdapter gvGroupAdapter;

    /**
     * The permission and action are shared by the receiver registration in onCreate and the
     * broadcast in onDestroy.
     */
    private static final String BROADCAST_PERMISSION_DISC = "com.privevel.websocketim.MY_BROADCAST";
    private static final String BROADCAST_ACTION_DISC = "com.privevel.websocketim.my_broadcast";

    /**
     * 发送心跳包
     */
    private void sendHeart() {
        // One thread per Open event; each round sleeps 10000 ms and then, if the socket exists,
        // sends the "heart" text, an "unpushmsg" frame for this chat and an "unpush" frame for
        // fromUid. The loop ends when isConnected turns false, or on interruption, which prints
        // the stack trace.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isConnected) {
                        Thread.sleep(10000);
                        if (mWebSocket != null) {
                            log("===heart");
                            // Inside the Runnable, this::logError binds to the Runnable's own
                            // logError, not the activity's, so errors from these three sends never
                            // reach the activity.
                            mWebSocket.send("heart")
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(message -> {

                                }, this::logError);
                            mWebSocket.send(new LoginDataModel("unpushmsg",fromUid, toUserId ))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(message -> {

                                }, this::logError);
                            mWebSocket.send(new UnreadMsg("unpush", fromUid))
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(message -> {

                                }, this::logError);
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            // 心跳发送失败时忽略
            private void logError(Throwable e) {
            }
        }).start();
    }

}
