/*
 * Searches videos by name and shows the results in a two-column grid that loads more pages as the
 * user scrolls. Pressing search on the keyboard calls initData, which sets up the grid, resets the
 * page to 1 and calls getDataFromServer. That method sends a GET request and parses the JSON reply
 * with Gson. Page 1 replaces the list and adapter, while later pages, requested by the load-more
 * footer, are appended. CityAdapter reads the shared mList by position and shows a repeating pulse
 * on entries marked live.
 */
package com.privevel.pharmacy.activity.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.privevel.pharmacy.R;
import com.privevel.pharmacy.activity.tiktok.TikTokCityListActivity;
import com.privevel.pharmacy.model.SameCityVideo;
import com.privevel.pharmacy.ui.SpaceItemDecoration;
import com.privevel.pharmacy.utils.HttpUtils;
import com.privevel.pharmacy.utils.SharedPreferenceUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchMainActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private CityAdapter cityAdapter;
    /**
     * Backs the adapter by position. A page-1 response swaps in a new list object instead of
     * clearing this one, and later pages append to that list object.
     */
    private List<SameCityVideo.DataBeanX.ResBean.DataBean> mList = new ArrayList<>();
    private EditText etSearch;

    // 获取同城数据地址
    String url = "http://media.example/api/Recordingvideo/list";
    // 每页数量
    private String ROW_NUM = "8";
    // 页码
    private int PAGE_NUM = 1;
    private String TAG = "SearchMainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_main);

        // Only the listeners are wired here; no request is sent until the user submits a search.
        initView();
    }

    private void initView() {
        etSearch = findViewById(R.id.et_search);
        // Gives the search box focus as soon as the screen opens.
        etSearch.requestFocus();

        // 监听键盘搜索按钮
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 判断actionId是否为搜索（网络搜索与键盘的搜索可能有所不同）
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    initData();
                    return true;
                }
                return false;
            }
        });

        // 点击取消结束页面
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 上拉加载更多
        RefreshLayout refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The footer's loading state is ended before the request is sent, so it stops
                // spinning at once instead of waiting for the reply.
                refreshlayout.finishLoadMore();
                // The page is raised before the fetch because getDataFromServer reads PAGE_NUM
                // when it builds the query. After page 1, the next pull asks for page 2, and its
                // items are appended.
                PAGE_NUM++;
                getDataFromServer(url);
            }
        });
    }

    /**
     * Runs on every search submission, so it sets the layout manager again each time before
     * fetching page 1.
     */
    private void initData() {
        recyclerView = findViewById(R.id.recyclerview_city);
        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // 设置grid item 间距, once for the screen: each search comes through here again
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(4,4);
        // Item decoration offsets add up, so adding one on every search would widen the spacing
        // each time. The count check keeps the spacing to a single decoration.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(itemDecoration);
        }

        // 新的搜索从第一页开始
        PAGE_NUM = 1;
        // 同城视频请求网络数据、给适配器赋值
        getDataFromServer(url);
    }

    // 获取同城视频网络数据
    private void getDataFromServerCity() {
        // The stored location is "longitude,latitude". Its first comma-separated part is sent as
        // longitude and its second as latitude, on top of the same paging and name parameters the
        // name search uses.
        String location = SharedPreferenceUtil.getString("location");
        OkHttpUtils
                .get()
                .url(HttpUtils.SAME_CITY_URL)
                .addParams("longitude", location.split(",")[0])
                .addParams("latitude", location.split(",")[1])
                .addParams("user_id", SharedPreferenceUtil.getString("user_id"))
                .addParams("page", "" + PAGE_NUM)
                .addParams("row", "" + ROW_NUM)
                .addParams("name", "" + etSearch.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SearchMainActivity.this, "获取定位失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            Gson gson = new Gson();
                            SameCityVideo sameCityVideo = gson.fromJson(response, SameCityVideo.class);
                            if (sameCityVideo.getCode() == 1) {
                                // 获取成功
                                if (PAGE_NUM > 1) {
                                    mList.addAll(sameCityVideo.getData().getRes().getData());
                                    cityAdapter.notifyDataSetChanged();
                                } else {
                                    mList = new ArrayList<>();
                                    mList.addAll(sameCityVideo.getData().getRes().getData());
                                    cityAdapter = new CityAdapter();
                                    recyclerView.setAdapter(cityAdapter);
                                }

                            } else {
                                Toast.makeText(SearchMainActivity.this, "获取定位失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(SearchMainActivity.this, "获取定位失败" + location, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // 按名称搜索视频网络数据
    private void getDataFromServer(String url) {
        // The location is read here only so the catch block below can append it to its toast.
        String location = SharedPreferenceUtil.getString("location");
        // The search text is read and trimmed when the request is built. A load-more request
        // therefore sends whatever is in the box at that moment, along with the current page
        // number and the fixed row count of 8.
        OkHttpUtils
                .get()
                .url(url)
                .addParams("user_id", SharedPreferenceUtil.getString("user_id"))
                .addParams("page", "" + PAGE_NUM)
                .addParams("row", "" + ROW_NUM)
                .addParams("name", "" + etSearch.getText().toString().trim())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(SearchMainActivity.this, "获取定位失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Logs the whole response body at error level under TAG.
                        Log.e(TAG, response);
                        try {
                            Gson gson = new Gson();
                            // A malformed body, or a missing object along
                            // getData().getRes().getData(), throws here and ends up in the catch
                            // below instead of changing the list.
                            SameCityVideo sameCityVideo = gson.fromJson(response, SameCityVideo.class);
                            if (sameCityVideo.getCode() == 1) {
                                // 获取成功
                                if (PAGE_NUM > 1) {
                                    mList.addAll(sameCityVideo.getData().getRes().getData());
                                    cityAdapter.notifyDataSetChanged();
                                } else {
                                    mList = new ArrayList<>();
                                    mList.addAll(sameCityVideo.getData().getRes().getData());
                                    cityAdapter = new CityAdapter();
                                    recyclerView.setAdapter(cityAdapter);
                                }

                            } else {
                                Toast.makeText(SearchMainActivity.this, "获取定位失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(SearchMainActivity.this, "获取定位失败" + location, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * As an inner class, the adapter reads the activity's mList field on each call. It therefore
     * sees whichever list object the field holds at that moment.
     */
    class CityAdapter extends RecyclerView.Adapter<CityViewHolder> {
        @NonNull
        @Override
        public CityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the item root's layout_ attributes are not applied and
            // the grid's layout manager supplies default layout params.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.same_city_item, null);
            CityViewHolder facesViewHolder = new CityViewHolder(view);
            return facesViewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull CityViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            // The cover URL is used as given, with a fallback drawable if loading fails.
            Glide.with(SearchMainActivity.this)
                    .load(mList.get(position).getImage())
                    .error(R.drawable.changpian)
                    .into(holder.ivCover);
            // The avatar path is joined to the media host and the image is cropped to a circle.
            Glide.with(SearchMainActivity.this)
                    .load("http://media.example" + mList.get(position).getUser().getAvatar())
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(holder.ivHead);
            // The user's nickname is shown in tvDistance.
            holder.tvDistance.setText(mList.get(position).getUser().getNickname());

            // Each bind sets a new listener that captures this bind's position.
            holder.ivCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchMainActivity.this, TikTokCityListActivity.class);
                    // The next screen receives the tapped position as "index" and the current
                    // list, cast to Serializable, as "list".
                    intent.putExtra("index", position);
                    intent.putExtra("list", (Serializable) mList);
                    startActivity(intent);
                }
            });

            // A zb_type of "1" marks a live entry. The else branch matters because holders are
            // recycled: without clearAnimation, a holder last bound to a live entry would keep
            // pulsing on a non-live one.
            if (mList.get(position).getZb_type().equals("1")) {
                holder.tvLive.setVisibility(View.VISIBLE);
                startAnimLive(SearchMainActivity.this, holder.ivHead);
            } else {
                holder.tvLive.setVisibility(View.GONE);
                holder.ivHead.clearAnimation();
            }
        }

        @Override
        public int getItemCount() {
            // Reports zero items when mList is null.
            return mList == null ? 0 : mList.size();
        }
    }

    /**
     * The four child views are found once when the holder is created and reused on every later
     * bind.
     */
    class CityViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCover;
        TextView tvDistance;
        ImageView ivHead;
        TextView tvLive;
        public CityViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            tvLive = itemView.findViewById(R.id.tv_live);
        }
    }

    /**
     * Alternates two animations loaded from resources on the given view. Each one's end callback
     * starts the other, so the pair keeps cycling without any timer.
     */
    private void startAnimLive(Context context, ImageView v) {
        //第一个扩散动画
        final Animation scaleAnimation = AnimationUtils.loadAnimation(
                context, R.anim.anim_repeat_scale1);
        //第二个扩散动画
        final Animation alphaAnimation = AnimationUtils.loadAnimation(
                context, R.anim.anim_repeat_scale_second1);
        // The listeners can be attached after the animation starts, because its end is reported on
        // a later frame, after this method returns.
        v.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The first animation hands over to the second.
                v.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The second animation hands back to the first, which closes the loop.
                v.startAnimation(scaleAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
