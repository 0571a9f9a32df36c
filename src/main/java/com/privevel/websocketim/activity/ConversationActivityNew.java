/*
 * Shows conversations read from the local LitePal store for the user id passed in the "userid"
 * extra, and closes when none are stored. onCreate loads the records before building the adapter,
 * since the adapter receives the list when it is constructed. On first resume it opens a websocket
 * and sends get_contact for the id held by UserInfo. No event stream is subscribed here, so
 * replies do not change the list. onDestroy clears the connection flag and closes the socket.
 */
package com.privevel.websocketim.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privevel.socketlib.model.ChatDataModel;
import com.privevel.socketlib.model.LoginDataModel;
import com.privevel.socketlib.rxwebsocket.RxWebsocket;
import com.privevel.websocketim.ChatApplication;
import com.privevel.websocketim.R;
import com.privevel.websocketim.adapter.ConversationNewAdapter;
import com.privevel.websocketim.base.BaseActivity;
import com.privevel.websocketim.bean.ConversationDbModel;
import com.privevel.websocketim.bean.ConversationItemBean;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.litepal.LitePal;

public class ConversationActivityNew extends BaseActivity{

    RelativeLayout rlTitle;
    RecyclerView chatListRv;
    SwipeRefreshLayout swipeRefreshLayout;
    ImageView imgBack;
    private RxWebsocket mWebSocket;
    private boolean isConnected;
    private ConversationNewAdapter mAdapter;
    private String fromUid;
    private List<ConversationDbModel> listData;//旧的会话列表数据
    private List<ConversationItemBean> listBeanMsg;//新的会话列表数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list);

        initView();
        initDbData();
        initData();
    }

    private void initDbData() {
        //按用户ID从数据库读取会话记录，没有记录则关闭页面
        if (getIntent() != null && !getIntent().getStringExtra("userid").equals("")) {
            // Matches records where the user is either sender or receiver, ordered oldest first by
            // createtime.
            listData = LitePal.where("msgfrom = ? or msgto = ?", getIntent().getStringExtra("userid"), getIntent().getStringExtra("userid")).order("createtime").find(ConversationDbModel.class);
            if (listData.size() == 0) {
                // finish() only schedules the close, so onCreate still goes on to initData with
                // the empty list.
                finish();
            }
        }
    }

    private void initView(){
        rlTitle = findViewById(R.id.rl_title);
        chatListRv = findViewById(R.id.chat_list_rv);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        imgBack = findViewById(R.id.img_back);
        imgBack.setOnClickListener(view -> finish());
    }

    private void initData() {
        swipeRefreshLayout.setEnabled(false);
        // The id comes from the UserInfo singleton filled at login, not from the intent extra used
        // for the query.
        fromUid = UserInfo.getInstance().getUserId();
        // listData is still null here when the intent check above did not pass.
        mAdapter = new ConversationNewAdapter(this,listData);
        chatListRv.setLayoutManager(new LinearLayoutManager(this));
        chatListRv.setAdapter(mAdapter);
    }

    private void disconnect() {
        if (mWebSocket != null) {
            mWebSocket.disconnect(1000, "Disconnect")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aBoolean -> {

                    }, u -> logError(u));
        }
    }

    private void initSocket() {
        // A fresh ChatApplication object means a freshly built socket for this screen.
        mWebSocket = new ChatApplication().getSocket();
        mWebSocket.connect()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    // get_contact is sent once the connect call reports success.
                    loginChat();
                }, u -> logError(u));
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
        // One socket for the screen's life; onDestroy closes it.
        if (mWebSocket == null) {
            initSocket();
        }
    }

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
                            mWebSocket.send("heart").observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> {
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
    private void isLoginChatRoom(ChatDataModel data) {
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
        mWebSocket.send(new LoginDataModel("get_contact", fromUid))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success -> {

                }, u -> logError(u));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the flag ends any heartbeat loop before the socket is closed with
        // normal-closure code 1000.
        isConnected = false;
        disconnect();
    }
}
