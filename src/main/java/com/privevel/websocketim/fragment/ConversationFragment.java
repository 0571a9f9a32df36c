/*
 * Shows a user's conversation list, kept current over a websocket. newInstance stores fromUid and
 * userSig, onCreateView finds the views and binds the adapter, and onResume opens the socket or
 * re-requests contacts. On connect the fragment sends a get_contact request. It routes each
 * incoming frame by its type: a "band" status can trigger a contact fetch, a "chatrev" reloads the
 * list or posts a notification, and a "get_contact" reply fills the list. An Open event starts a
 * heartbeat thread, and isConnected is shared between that thread and the main thread. onDestroy
 * drops the subscriptions, stops the heartbeat and closes the socket.
 */
package com.privevel.websocketim.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.privevel.websocketim.activity.ChatActivity;
import com.privevel.websocketim.adapter.ConversationAdapter;
import com.privevel.websocketim.base.BaseFragment;
import com.privevel.websocketim.base.BaseRecyclerAdapter;
import com.privevel.websocketim.bean.ConversationBean;
import com.privevel.websocketim.bean.ConversationItemBean;
import com.privevel.websocketim.util.NotificationHelper;
import com.privevel.websocketim.util.SharedPreferenceUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ConversationFragment extends BaseFragment {
    private View mBaseView;
    private RxWebsocket mWebSocket;
    /**
     * Written on the main thread by socket events and read by the heartbeat loop, which runs only
     * while this is true.
     */
    private volatile boolean isConnected;
    /** The socket's event and connect subscriptions, disposed at destroy. */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ConversationAdapter mAdapter;
    /**
     * Rows in the same order as the adapter, so a click position indexes it; it is replaced with a
     * new list before each reload.
     */
    private List<ConversationItemBean> listBeanMsg;
    private String fromUid;
    private String userSig;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView chatListRv;
    RelativeLayout rlTitle;
    ImageView imgBack;

    /**
     * Static and set from outside through setData; when false, a "chatrev" frame posts a
     * notification instead of reloading the list.
     */
    private static boolean isAppLive = false;

    public static void setData(boolean isAppLive) {
        ConversationFragment.isAppLive = isAppLive;
    }

    /**
     * Bundle arguments survive fragment re-creation; initData reads both keys back.
     */
    public static ConversationFragment newInstance(String fromUid, String userSig) {
        Bundle bundle = new Bundle();
        bundle.putString("fromUid",fromUid);
        bundle.putString("userSig",userSig);
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView = inflater.inflate(R.layout.activity_chat_list,container,false);
        // initView must run first, because initData uses the views it looks up.
        initView();
        initData();
        return mBaseView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The socket stays open while the fragment is paused; a resume connects only when it is
        // not.
        if (!isConnected) {
            this.initSocket();
        } else {
            // Already connected: re-request the contacts so the list shows changes made while the
            // fragment was paused.
            getListData();
        }
    }
    private void initView() {
        rlTitle = mBaseView.findViewById(R.id.rl_title);
        chatListRv = mBaseView.findViewById(R.id.chat_list_rv);
        swipeRefreshLayout = mBaseView.findViewById(R.id.swipe_refresh_layout);
        imgBack = mBaseView.findViewById(R.id.img_back);
    }

    private void initData() {
        swipeRefreshLayout.setEnabled(false);
        fromUid = getArguments().getString("fromUid");
        userSig = getArguments().getString("userSig");
        // Stored under the key "userSig" so other screens can read it from shared preferences.
        SharedPreferenceUtil.saveString(getActivity(),"userSig",userSig);
        mAdapter = new ConversationAdapter(getActivity());
        chatListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        chatListRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, long id) {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("fromUserId", fromUid);
                // Relies on listBeanMsg and the adapter holding the same rows in the same order.
                ConversationItemBean bean = listBeanMsg.get(position);
                intent.putExtra("toUserId", bean.getUid());
                intent.putExtra("toUserName", bean.getName());
                intent.putExtra("toUserAvatar", bean.getAvatar());
                startActivity(intent);
            }
        });
    }
    /**
     * 断开连接
     */
    private void disconnect() {
        if (mWebSocket != null) {
            // Code 1000 is the WebSocket normal-closure code; the result is ignored and only
            // errors are logged.
            mWebSocket.disconnect(1000, "Disconnect")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(closed -> {

                    }, e -> logError(e));
        }
    }
    /**
     * 初始化socket
     */
    private void initSocket() {
        this.mWebSocket = new ChatApplication().getSocket();
        // The event stream is subscribed before connect is called, so it is already being watched
        // when the Open event arrives.
        this.chatEvents();

        disposables.add(mWebSocket.connect()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(open -> {
                    // Once the socket is open, loginChat sends the get_contact request for
                    // fromUid.
                    loginChat();
                }, e -> logError(e)));
    }
    /**
     * 登录聊天
     */
    private void loginChat() {
        if (mWebSocket != null) {
            mWebSocket.send(new LoginDataModel("get_contact", fromUid))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(message -> {

                    }, e -> logError(e));
        }
    }
    /**
     * 发送心跳包
     */
    private void sendHeart() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The flag is read only at the top of each pass, so a pass that is already
                    // sleeping still finishes before the loop ends; an interrupt also ends it.
                    while (isConnected) {
                        Thread.sleep(10000);
                        if (mWebSocket != null) {
                            mWebSocket.connect();
                            log("===heart");
                            mWebSocket.send("heart")
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(message -> {

                                    }, e -> logError(e));
                        }
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }

            // 心跳发送失败时忽略错误
            private void logError(Throwable e) {
            }
        }).start();
    }
    /**
     * 接收服务器发过来的消息
     */
    private void chatEvents() {
        // Events are observed on the main thread, so changes to isConnected and to the adapter
        // happen on the UI thread.
        disposables.add(mWebSocket.eventStream()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(event -> {
                    if (event instanceof RxWebsocket.Open) {
                        log("CONNECTED");
                        isConnected = true;
                        sendHeart();
                    } else if (event instanceof RxWebsocket.Closed) {
                        log("DISCONNECTED");
                        isConnected = false;
                    } else if (event instanceof RxWebsocket.QueuedMessage) {
                        RxWebsocket.QueuedMessage queuedMessage =
                                (RxWebsocket.QueuedMessage) event;
                        log("[MESSAGE QUEUED]:" + queuedMessage.message().toString());
                    } else if (event instanceof RxWebsocket.Message) {
                        //这个是 接收的消息
                        RxWebsocket.Message message =
                                (RxWebsocket.Message) event;
                        String data = message.data();
                        // Frames are routed by their "type" field, not by text they hold.
                        String frameType = ChatDataModel.typeOf(data);
                        if (frameType.equals("band")) {
                            // The "band" frame carries a login status that isLoginChatRoom acts
                            // on.
                            ChatDataModel chatDataModel = new Gson().fromJson(data, ChatDataModel.class);
                            String type = chatDataModel.getType();
                            switch (type) {
                                case "band":
                                    isLoginChatRoom(chatDataModel);
                                    break;
                            }
                        }
                        if (frameType.equals("chatrev")) {
                            log(data);
                            if (isAppLive) {
                                // In the foreground the list is emptied and contacts are
                                // re-requested; the "get_contact" reply then rebuilds it.
                                listBeanMsg = new ArrayList<ConversationItemBean>();
                                mAdapter.clear();
                                getListData();
                            } else {
                                //后台运行时显示通知
                                NotificationHelper.show(getActivity(),data);
                            }

                        }
                        if (frameType.equals("get_contact")) {
                            listBeanMsg = new ArrayList<ConversationItemBean>();
                            mAdapter.clear();
                            // Clearing the adapter first matters, because setListData fills it
                            // only when it is empty.
                            setListData(data);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(Functions.emptyConsumer(), e -> logError(e)));
    }

    private void setListData(String data) {
        log("==="+data);
        ConversationBean conversationBean = new Gson().fromJson(data, ConversationBean.class);
        // The guard stops rows from being duplicated; for example, a reply with three items, one
        // of them with an empty msg_type, adds two rows to an empty adapter.
        if (mAdapter.getCount() == 0) {
            for (ConversationItemBean bean : conversationBean.getMsg()) {
                if (!TextUtils.isEmpty(bean.getMsg_type())) {
                    listBeanMsg.add(bean);
                }
            }
            mAdapter.addAll(listBeanMsg);
            mAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 判断是否登录聊天室成功
     *
     * @param chatDataModel
     */
    private void isLoginChatRoom(ChatDataModel chatDataModel) {
        // Status "1" requests the contact list, "0" logs the server's message, and any other value
        // does nothing.
        switch (chatDataModel.getStatus()) {
            case "0":
                //失败
                log("\u767b\u5f55\u804a\u5929\u5ba4\u5931\u8d25" + chatDataModel.getMsg());
                break;
            case "1":
                //成功
                log("\u767b\u5f55\u804a\u5929\u5ba4\u6210\u529f");
                getListData();
                break;
        }
    }
    /**
     * 获取列表显示数据
     */
    private void getListData() {
        // Unlike loginChat, this does not check mWebSocket for null; it is reached only after
        // initSocket has set it.
        mWebSocket.send(new LoginDataModel("get_contact", fromUid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(message -> {

                }, e -> logError(e));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log("=========disconnect");
        // Disposing first stops the Closed event and any late frames from reaching a destroyed
        // fragment; the disconnect call is not in disposables, so it still runs.
        disposables.dispose();
        isConnected = false;
        disconnect();
    }
}
