/*
 * Shows the signed-in user's conversation list, filled from websocket frames. On start it
 * subscribes to the event stream and connects, unless it is already connected. Once connected it
 * sends a get_contact request for the stored imid; the reply replaces the list. A chatrev frame is
 * rebroadcast to the chat screen and triggers a refetch, and a getcontact frame updates the global
 * unread count. After the socket opens, a background thread repeats heartbeat, unpush and
 * get_contact every 10 s while isConnected holds. A type 7 broadcast also refetches, and onDestroy
 * tears everything down.
 */
package com.privevel.websocketim.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.privevel.socketlib.model.ChatDataModel;
import com.privevel.socketlib.model.LoginDataModel;
import com.privevel.socketlib.rxwebsocket.RxWebsocket;
import com.privevel.websocketim.ChatApplication;
import com.privevel.websocketim.R;
import com.privevel.websocketim.adapter.ConversationAdapter;
import com.privevel.websocketim.base.BaseActivity;
import com.privevel.websocketim.base.BaseRecyclerAdapter;
import com.privevel.websocketim.bean.ConversationBean;
import com.privevel.websocketim.bean.ConversationDbModel;
import com.privevel.websocketim.bean.ConversationItemBean;
import com.privevel.websocketim.bean.GlobalVal;
import com.privevel.websocketim.bean.MsgRespModel;
import com.privevel.websocketim.bean.UnreadMsg;
import com.privevel.websocketim.signature.GenerateTestUserSig;
import com.privevel.websocketim.util.ToastUtil;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ConversationActivity extends BaseActivity{

    /**
     * The action and permission are shared with the chat screen: broadcasts are sent and received
     * under this permission, so only apps holding it take part.
     */
    private static final String BROADCAST_ACTION_DISC = "com.privevel.websocketim.my_broadcast";
    private static final String BROADCAST_PERMISSION_DISC = "com.privevel.websocketim.MY_BROADCAST";
    RelativeLayout rlTitle;
    RecyclerView chatListRv;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView imgBack;
    private RxWebsocket mWebSocket;
    /**
     * Volatile because the event handler writes it on the main thread while the heartbeat thread
     * reads it as its loop condition.
     */
    private volatile boolean isConnected;
    /** The socket's event and connect subscriptions, disposed at destroy. */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ReceiveBroadCast receiver;
    private ConversationAdapter mAdapter;
    private String fromUid;
    private List<ConversationDbModel> listData;//旧的会话列表数据
    /**
     * Item clicks index this list by adapter position, so it must be filled from the same data as
     * the adapter (setListData does both).
     */
    private List<ConversationItemBean> listBeanMsg;//新的会话列表数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);

        SharedPreferences userInfo = getSharedPreferences("user", Context.MODE_PRIVATE);
        // Falls back to an empty id when no imid is stored, and that empty id is then sent in
        // every request.
        fromUid =  userInfo.getString("imid","");
        Log.e("ConversationActivity",fromUid);
        initView();
        initData();
        //注册广播
        receiver = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_ACTION_DISC);
        // Registered with the permission so that senders lacking it are not delivered.
        registerReceiver(receiver,intentFilter,BROADCAST_PERMISSION_DISC,null);
    }

    private void initView(){
        rlTitle = findViewById(R.id.rl_title);
        chatListRv = findViewById(R.id.chat_list_rv);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(view -> finish());
    }

    private void LoginIm(String id){
        UserInfo.getInstance().setUserId(id);
        String sig = GenerateTestUserSig.genTestUserSig(id);
        UserInfo.getInstance().setUserSig(sig);
        TUIKit.login(id, sig, new IUIKitCallBack() {
            @Override
            public void onError(String module, int errCode, String errMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.toastLongMessage("登录失败, errCode = " + errCode + ", errInfo = " + errMsg);
                    }
                });
            }

            @Override
            public void onSuccess(Object data) {

            }
        });
    }
    private void initData() {
        // Pull-to-refresh is turned off; the list changes only through socket replies.
        swipeRefreshLayout.setEnabled(false);
        mAdapter = new ConversationAdapter(this);
        chatListRv.setLayoutManager(new LinearLayoutManager(this));
        chatListRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, long itemId) {
                Intent intent = new Intent(ConversationActivity.this, ChatActivity.class);
                intent.putExtra("fromUserId",fromUid);
                SharedPreferences userInfo = getSharedPreferences("user", Context.MODE_PRIVATE);
                String userhead=userInfo.getString("userhead","");
                // The sender avatar is a fixed image-host prefix joined to the stored userhead
                // path.
                intent.putExtra("fromUserAvater","http://images.example"+userhead);
                // Relies on listBeanMsg matching the adapter's order; a position from a list
                // filled any other way would open the wrong chat.
                ConversationItemBean itemBean = listBeanMsg.get(position);
                intent.putExtra("toUserId",itemBean.getUid());
                intent.putExtra("toUserName",itemBean.getName());
                intent.putExtra("toUserAvatar",itemBean.getAvatar());
                startActivity(intent);
            }
        });
    }

    private void disconnect() {
        if (mWebSocket != null) {
            // 1000 is the WebSocket normal-closure code; the result is ignored and errors are only
            // logged.
            mWebSocket.disconnect(1000, "Disconnect")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {

                    }, u -> logError(u));
        }
    }

    private void initSocket() {
        // A new ChatApplication object has an empty cache, so every call here builds a fresh
        // socket.
        mWebSocket = new ChatApplication().getSocket();
        // Subscribing to events before connecting ensures the Open event, which starts the
        // heartbeat, is seen.
        chatEvents();
        disposables.add(mWebSocket.connect()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // The get_contact request goes out only after connect reports success.
                    loginChat();
                }, u -> logError(u)));
    }

    private void loginChat() {
        if (mWebSocket != null) {
            mWebSocket.send(new LoginDataModel("get_contact", fromUid))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success -> {
                    }, u -> logError(u));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("initSocket","ssssss");

    }

    @Override
    protected void onStart() {
        Log.e("initSocket","ssssss");
        super.onStart();
        // The socket stays open while the screen is stopped; a start connects only when it is not.
        if (!isConnected) {
            initSocket();
        } else {
            // Already connected (for example, returning from a chat screen), so only the list is
            // requested again.
            getListData();
        }
    }

    /**
     * Each Open event starts another thread. The loop checks the flag before each sleep, so after
     * isConnected turns false a thread still sleeps up to 10 s, sends one more round, and then
     * exits.
     */
    private void sendHeart() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (isConnected) {
                        Thread.sleep(10000);
                        //每10秒发送一次心跳
                        if (mWebSocket != null) {
                            mWebSocket.connect();
                            log("===heart");
                            // Every cycle sends three frames: a heartbeat, an unpush request and a
                            // contact-list request, each with errors swallowed.
                            mWebSocket.send("heart").observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                            }, u -> logError(u));
                            mWebSocket.send(new UnreadMsg("unpush",fromUid)).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                            }, u -> logError(u));
                            mWebSocket.send(new UnreadMsg("get_contact",fromUid)).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
                            }, u -> logError(u));
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //心跳发送失败时忽略错误
            private void logError(Throwable e) {
            }
        }).start();
    }
    private void chatEvents() {
        // Events are handled on the main thread, so the flag and adapter changes below happen on
        // the UI thread.
        disposables.add(mWebSocket.eventStream()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(event -> {
                    if (event instanceof RxWebsocket.Open) {
                        log("CONNECTED");
                        isConnected = true;
                        // Starts the heartbeat only after the flag is set, since the loop exits at
                        // once while it is false.
                        sendHeart();
                    } else if (event instanceof RxWebsocket.Closed) {
                        log("DISCONNECTED");
                        // Clearing the flag makes any running heartbeat loop stop after its
                        // current sleep.
                        isConnected = false;
                    } else if (event instanceof RxWebsocket.QueuedMessage) {
                        log("[MESSAGE QUEUED]:" + ((RxWebsocket.QueuedMessage) event).message().toString());
                    } else if (event instanceof RxWebsocket.Message) {
                        String data = ((RxWebsocket.Message) event).data();
                        log(data);
                        // Frames are routed by their "type" field, not by text they hold.
                        String frameType = ChatDataModel.typeOf(data);
                        // A band frame is the login result; its status picks success or failure in
                        // isLoginChatRoom.
                        if (frameType.equals("band")) {
                            ChatDataModel chatData = new Gson().fromJson(data, ChatDataModel.class);
                            switch (chatData.getType()) {
                                case "band":
                                    isLoginChatRoom(chatData);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // The raw frame is forwarded as broadcast type 6, then the list is
                        // emptied; the new rows appear only when the get_contact reply arrives.
                        if (frameType.equals("chatrev")) {
                            Log.e("chatEvents","1");
                            sendToChatActivity(data);
                            log(data);
                            listBeanMsg = new ArrayList<>();
                            mAdapter.clear();
                            getListData();
                        }
                        // The adapter is cleared first because setListData fills it only when it
                        // is empty.
                        if (frameType.equals("get_contact")){
                            listBeanMsg = new ArrayList<>();
                            mAdapter.clear();
                            setListData(data);
                        }
                        if (frameType.equals("getcontact")){
                            updateUnreadTip(data);
                            Log.e("getcontact==",GlobalVal.UN_READ_NUM);
                        }
                    }
                }).subscribeOn(Schedulers.io()).subscribe(Functions.emptyConsumer(),
                throwable -> logError(throwable)));
    }

    //刷新聊天界面未读消息小红点
    private void updateUnreadTip(String data) {
        // Stores msg as the unread count when status is 1 and msg is not "0", and "0" otherwise.
        // For example, {"status":1,"msg":"3"} gives "3", while a parse failure or a null model or
        // msg is caught and gives "0".
        try {
            MsgRespModel msgRespModel = new Gson().fromJson(data, MsgRespModel.class);
            if (msgRespModel.getStatus() == 1 && !msgRespModel.getMsg().equals("0")) {
                GlobalVal.UN_READ_NUM = msgRespModel.getMsg();
            } else {
                GlobalVal.UN_READ_NUM = "0";
            }
        } catch (Exception e) {
            GlobalVal.UN_READ_NUM = "0";
        }
    }

    private void sendToChatActivity(String data){
        Intent intent = new Intent();
        // Type 6 marks a forwarded chat frame; this screen's own receiver acts only on type 7.
        intent.putExtra("type", 6);
        intent.putExtra("json", data);
        intent.setAction(BROADCAST_ACTION_DISC);
        sendBroadcast(intent,BROADCAST_PERMISSION_DISC);
    }
    private void setListData(String json){
        log("==="+json);
        ConversationBean conversationBean = new Gson().fromJson(json, ConversationBean.class);
        // A reply that arrives while the adapter already has rows is dropped, so callers clear the
        // adapter before requesting a new list.
        if (mAdapter.getCount() == 0){
            listBeanMsg = conversationBean.getMsg();
            mAdapter.addAll(listBeanMsg);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void isLoginChatRoom(ChatDataModel data) {
        // Status "1" requests the list, "0" logs the server message, and any other value is
        // ignored.
        switch (data.getStatus()) {
            case "1":
                log("登录聊天室成功");

                getListData();
                break;
            case "0":
                log("登录聊天室失败" + data.getMsg());
                break;
        }
    }
    private void getListData() {
        // Unlike loginChat there is no null check, so this needs initSocket to have assigned the
        // socket first.
        mWebSocket.send(new LoginDataModel("get_contact", fromUid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {

                }, u -> logError(u));
    }

    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type reads as 0 and is ignored; only 7 triggers a refetch.
            int type = intent.getIntExtra("type", 0);
            switch (type){
                case 7:
                    //刷新列表数据
                    getListData();
                    break;
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Order matters: unregistering stops refetch broadcasts, disposing stops event handling,
        // clearing the flag ends the heartbeat loop, and then the socket is closed.
        unregisterReceiver(receiver);
        disposables.dispose();
        isConnected = false;
        disconnect();
    }
}
