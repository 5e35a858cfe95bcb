/*
 * Collects RFID tag reads into a deduplicated list shown in a RecyclerView, and lets the user
 * submit checked tags for spot checks. Reader callbacks installed by subHandler move to the UI
 * thread. There they merge each read into mTagInfoMap through one of the pooled*Data methods and
 * rebuild mTagInfoList from the map's values, and the adapter is told at once. A one-second timer,
 * which startRead starts and which stopRead, back or an inventory-over message cancels, redraws it
 * too. The isReader flag gates start, stop and clear and drives the button colors, and NFC
 * reads arriving over EventBus are appended to the same list.
 */
package com.alvevio.prefabricated.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ViewUtils;
import com.gg.reader.api.dal.GClient;
import com.gg.reader.api.dal.HandlerGpiOver;
import com.gg.reader.api.dal.HandlerGpiStart;
import com.gg.reader.api.dal.HandlerTag6bLog;
import com.gg.reader.api.dal.HandlerTag6bOver;
import com.gg.reader.api.dal.HandlerTagEpcLog;
import com.gg.reader.api.dal.HandlerTagEpcOver;
import com.gg.reader.api.dal.HandlerTagGbLog;
import com.gg.reader.api.dal.HandlerTagGbOver;
import com.gg.reader.api.protocol.gx.LogAppGpiOver;
import com.gg.reader.api.protocol.gx.LogAppGpiStart;
import com.gg.reader.api.protocol.gx.LogBase6bInfo;
import com.gg.reader.api.protocol.gx.LogBase6bOver;
import com.gg.reader.api.protocol.gx.LogBaseEpcInfo;
import com.gg.reader.api.protocol.gx.LogBaseEpcOver;
import com.gg.reader.api.protocol.gx.LogBaseGbInfo;
import com.gg.reader.api.protocol.gx.LogBaseGbOver;
import com.gg.reader.api.utils.ThreadPoolUtils;
import com.alvevio.prefabricated.R;
import com.alvevio.prefabricated.adapter.ConstRfidReadAdapter;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.bean.event.NfcEvent;
import com.alvevio.prefabricated.bean.event.NfcOpenOrCloseEvent;
import com.alvevio.prefabricated.model.TagInfo;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.retrofit.WorkObserver;
import com.alvevio.prefabricated.utils.GlobalClient;
import com.alvevio.prefabricated.utils.NfcUtils;
import com.alvevio.prefabricated.utils.PsUtils;
import com.alvevio.prefabricated.utils.UtilSound;

import flexible.xd.android_base.network.rtfhttp.Transformer;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 构件RFID读取
 */

public class ConstRfidReadFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_ID = "id";
    private static final String TAG = "ConstRfidReadFragment";
    private String mId;
    /*******部件控件*******/
    private TextView mStartTextView;
    private TextView mStopTextView;
    private TextView mClearTextView;
    private Button mPartQualifiedButton;
    private Button mAllQualifiedButton;
    private RecyclerView mRecyclerView;
    private ConstRfidReadAdapter mReadAdapter;
    /*********** 状态参数 ********************/
    private boolean isClient = NfcUtils.getInstance(getActivity()).isHasNfC();//是否支持NFC
    /**
     * Set only by startRead and cleared by stopRead, back and a what=1 message on handlerStop;
     * while true, clearRead refuses to clear.
     */
    private boolean isReader = false;//是否正在盘读
    /**
     * Checked each time the per-read sound is about to be played.
     */
    private boolean isSound = true;//提示声音
    private boolean isPartCheck = false;//部分合格
    /*********** 标签处理数据 ********************/
    private Map<String, TagInfo> mTagInfoMap = new LinkedHashMap<>();
    /**
     * Backing list shared with the adapter; every reader callback rebuilds it from mTagInfoMap, so
     * it mirrors the map, which NFC entries join too.
     */
    private List<TagInfo> mTagInfoList = new ArrayList<>();
    /**
     * Sequence number for the next newly seen tag; clearRead resets it to 1.
     */
    private Long index = 1L;
    /*********** 定时刷新对象 ********************/
    private Handler mHandler = new Handler();
    private Runnable speedRunnable = null;
    private GClient client = GlobalClient.getClient();
    private int finishNum;

    /**
     * The id is stored in the arguments bundle so that init can read it back, including after the
     * fragment is recreated.
     */
    public static ConstRfidReadFragment newInstance(String id) {
        ConstRfidReadFragment fragment = new ConstRfidReadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        if (getArguments() != null) {
            mId = getArguments().getString(ARG_ID);
        }
        View view = View.inflate(getActivity(), R.layout.fragment_const_rfid_read, null);
        setViewInfo(view);
        return view;
    }

    public void setViewInfo(View view) {
        mStartTextView = view.findViewById(R.id.start_btn);
        mStopTextView = view.findViewById(R.id.stop_btn);
        mClearTextView = view.findViewById(R.id.clear_btn);
        mPartQualifiedButton = view.findViewById(R.id.part_check_btn);
        mAllQualifiedButton = view.findViewById(R.id.all_check_btn);
        mRecyclerView = view.findViewById(R.id.epc_recycler_view);
        mStartTextView.setOnClickListener(this);
        mStopTextView.setOnClickListener(this);
        mClearTextView.setOnClickListener(this);
        mPartQualifiedButton.setOnClickListener(this);
        mAllQualifiedButton.setOnClickListener(this);
        // Runs before any read, when the list is still empty, so clear starts out dimmed.
        setBtnColor();
        //创建默认的线性LayoutManager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mReadAdapter = new ConstRfidReadAdapter(mTagInfoList);
        mRecyclerView.setAdapter(mReadAdapter);
        //recycleView监听
        mReadAdapter.setOnItemClickListener(new ConstRfidReadAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(boolean check, int position) {
                TagInfo tagInfo = mTagInfoList.get(position);
                tagInfo.setCheck(check);
                mTagInfoList.set(position, tagInfo);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_btn:
                startRead();
                break;
            case R.id.stop_btn:
                stopRead();
                break;
            case R.id.clear_btn:
                clearRead();
                break;
            case R.id.part_check_btn:
                partCheck();
                break;
            case R.id.all_check_btn:
                allCheck();
                break;
            default:
                break;
        }
    }

    /***
     * 开始盘读
     */
    public void startRead() {
        // Returning early when already reading stops a second speedRunnable from being scheduled,
        // because stopRead removes only the one held in the field and an extra copy would keep
        // rescheduling itself.
        if (!isClient || isReader) return;
        computedSpeed(); //开启定时刷新
        Toast.makeText(getActivity(), R.string.start_read, Toast.LENGTH_LONG).show();
        isReader = true;
        setBtnColor();
        // Start posts NfcOpenOrCloseEvent(1), while stopRead and back post NfcOpenOrCloseEvent(0),
        // for whatever subscribes to that event.
        EventBus.getDefault().post(new NfcOpenOrCloseEvent(1));
    }

    /***
     * 停止盘读
     */
    public void stopRead() {
        if (!isClient || !isReader) return;
        // Only the pending refresh is cancelled; mTagInfoMap and mTagInfoList keep their contents
        // for a later clear or check.
        mHandler.removeCallbacks(speedRunnable);
        isReader = false;
        setBtnColor();
        EventBus.getDefault().post(new NfcOpenOrCloseEvent(0));
        Toast.makeText(getActivity(), R.string.stop_success, Toast.LENGTH_LONG).show();
    }

    /***
     * 清除数据
     */
    public void clearRead() {
        // Clearing is allowed only while not reading; otherwise a toast is shown and nothing
        // changes.
        if (isReader) {
            Toast.makeText(getActivity(), R.string.is_connect, Toast.LENGTH_LONG).show();
        } else {
            // Both the map and the list are cleared, because each reader callback rebuilds the
            // list from the map; resetting index means the next new tag is numbered 1 again.
            index = 1L;
            mTagInfoMap.clear();
            mTagInfoList.clear();
            mReadAdapter.notifyData(mTagInfoList);
            setBtnColor();
        }
    }

    /***
     * 部分合格 ==> 提交选中标签抽检
     */
    public void partCheck() {
        // Separate toasts tell an empty list apart from a list with nothing checked, and a request
        // goes out only when at least one tag is checked.
        if (mTagInfoList.size() == 0) {
            Toast.makeText(getActivity(), R.string.tag_list_zero, Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<String> idList = new ArrayList<>();
            for (TagInfo tagInfo : mTagInfoList) {
                if (tagInfo.getCheck()) {
                    idList.add(tagInfo.getEpc());
                }
            }
            if (idList.size() > 0) {
                partQuality(idList);
            } else {
                Toast.makeText(getActivity(), R.string.tag_list_check_zero, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends one spotCheck request per checked tag, passing its EPC and the account type turned
     * into a string. tempTag is the row's own tag, so each response marks it even if the list was
     * cleared or rebuilt in the meantime.
     */
    private void partQuality(ArrayList<String> idList) {
        for (int i = 0; i < mTagInfoList.size(); i++) {
            if (mTagInfoList.get(i).getCheck()) {
                final TagInfo tempTag = mTagInfoList.get(i);
                RtfUtils.getRtf().spotCheck(mTagInfoList.get(i).getEpc(), PsUtils.getAccountType() + "")
                        .compose(Transformer.schedule())
                        .subscribe(new WorkObserver<BaseBean>() {
                            @Override
                            public void onFail(String error) {
                                isLoad(false);
                                toast(error);
                            }

                            @Override
                            public void onSuccess(BaseBean response) {
                                isLoad(false);
                                // Only code 200 marks the tag as spot-checked and redraws the
                                // list; any other code just shows the server message.
                                if (response.getCode() == 200) {
                                    tempTag.setSpotCheck(true);
                                    mReadAdapter.notifyData(mTagInfoList);
                                    toast(response.getMsg());
                                } else {
                                    toast(response.getMsg());
                                }
                            }

                            @Override
                            public void doOnSubscribe(Disposable disposable) {

                            }
                        });
            }
        }
    }

    /***
     * 全部合格
     */
    public void allCheck() {
        // Every tag is ticked and then spot-checked as partCheck does.
        for (TagInfo tagInfo : mTagInfoList) {
            tagInfo.setCheck(true);
        }
        partCheck();
    }

    /***
     * 刷新按钮状态
     */
    public void setConnect_param(String info) {
        // Switches to the UI thread because setBtnColor changes view colors.
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBtnColor();
            }
        });
    }

    /*****
     * 盘读标签
     *
     * @param client
     */
    public void subHandler(GClient client) {
        // Each log handler accepts a read only when getResult() is 0, and it does its work on the
        // UI thread, so mTagInfoMap and mTagInfoList are changed only there.
        client.onTagEpcLog = new HandlerTagEpcLog() {

            @Override
            public void log(String readName, final LogBaseEpcInfo info) {
                if (info != null && info.getResult() == 0) {
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The pooled method returns the whole map, so the list is replaced
                            // with all current tags in map order instead of being appended to, and
                            // the adapter is told at once.
                            Map<String, TagInfo> mLogs = pooled6cData(info);
                            mTagInfoList.clear();
                            mTagInfoList.addAll(mLogs.values());
                            mReadAdapter.notifyData(mTagInfoList);
                        }
                    });
                }
            }
        };
        // All three inventory-over handlers send what=1 to handlerStop, which stops the refresh
        // timer, clears isReader and recolors the buttons without posting NfcOpenOrCloseEvent.
        client.onTagEpcOver = new HandlerTagEpcOver() {
            @Override
            public void log(String readerName, LogBaseEpcOver info) {
                handlerStop.sendEmptyMessage(1);
            }
        };
        client.onTag6bLog = new HandlerTag6bLog() {
            @Override
            public void log(String readName, final LogBase6bInfo info) {
                if (info != null && info.getResult() == 0) {
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, TagInfo> mLogs = pooled6bData(info);
                            mTagInfoList.clear();
                            mTagInfoList.addAll(mLogs.values());
                            mReadAdapter.notifyData(mTagInfoList);
                        }
                    });
                }
            }
        };
        client.onTag6bOver = new HandlerTag6bOver() {
            @Override
            public void log(String readerName, LogBase6bOver info) {
                handlerStop.sendEmptyMessage(1);
            }
        };
        client.onTagGbLog = new HandlerTagGbLog() {
            @Override
            public void log(String s, final LogBaseGbInfo logBaseGbInfo) {
                if (logBaseGbInfo != null && logBaseGbInfo.getResult() == 0) {
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Map<String, TagInfo> mLogs = pooledGbData(logBaseGbInfo);
                            mTagInfoList.clear();
                            mTagInfoList.addAll(mLogs.values());
                            mReadAdapter.notifyData(mTagInfoList);
                        }
                    });
                }
            }
        };
        client.onTagGbOver = new HandlerTagGbOver() {
            @Override
            public void log(String s, LogBaseGbOver logBaseGbOver) {
                handlerStop.sendEmptyMessage(1);
            }
        };
        // GPI start and over events are only printed to standard output.
        client.onGpiOver = new HandlerGpiOver() {
            @Override
            public void log(String s, LogAppGpiOver logAppGpiOver) {
                System.out.println(logAppGpiOver);
            }
        };
        client.onGpiStart = new HandlerGpiStart() {
            @Override
            public void log(String s, LogAppGpiStart logAppGpiStart) {
                System.out.println(logAppGpiStart);
            }
        };

    }

    /***
     * 6C电子标签
     *
     * @param info
     * @return
     */
    public Map<String, TagInfo> pooled6cData(LogBaseEpcInfo info) {
        // A 6C tag is keyed by TID followed by EPC, so TID "A1" with EPC "B2" gives "A1B2". A
        // repeat read of that key raises count, for example from 3 to 4, and refreshes RSSI,
        // reserved data and user data, keeping index and read time. A new key gets the current
        // index, count 1 and the current time, and index then moves up by one.
        if (mTagInfoMap.containsKey(info.getTid() + info.getEpc())) {
            TagInfo tagInfo = mTagInfoMap.get(info.getTid() + info.getEpc());
            Long count = mTagInfoMap.get(info.getTid() + info.getEpc()).getCount();
            count = count + 1;
            tagInfo.setRssi(info.getRssi() + "");
            tagInfo.setReservedData(info.getReserved());
            tagInfo.setUserData(info.getUserdata());
            tagInfo.setCount(count);
            mTagInfoMap.put(info.getTid() + info.getEpc(), tagInfo);
        } else {
            TagInfo tagInfo = new TagInfo();
            tagInfo.setIndex(index);
            tagInfo.setType("6C");
            tagInfo.setEpc(info.getEpc());
            tagInfo.setCount(1L);
            tagInfo.setUserData(info.getUserdata());
            tagInfo.setReservedData(info.getReserved());
            tagInfo.setTid(info.getTid());
            tagInfo.setRssi(info.getRssi() + "");
            tagInfo.setReadTime(new Date());
            mTagInfoMap.put(info.getTid() + info.getEpc(), tagInfo);
            index++;
        }
        // what=2 asks handlerStop to play the per-read sound, once for every accepted read,
        // repeats included.
        handlerStop.sendEmptyMessage(2);//播放提示声音
        return mTagInfoMap;
    }

    /***
     * 6b电子标签
     *
     * @param info
     * @return
     */
    public Map<String, TagInfo> pooled6bData(LogBase6bInfo info) {
        // 6B reads are keyed by TID alone, and a repeat changes only RSSI and count; unlike 6C, no
        // EPC, reserved data or read time is stored.
        if (mTagInfoMap.containsKey(info.getTid())) {
            TagInfo tagInfo = mTagInfoMap.get(info.getTid());
            Long count = mTagInfoMap.get(info.getTid()).getCount();
            count = count + 1;
            tagInfo.setRssi(info.getRssi() + "");
            tagInfo.setCount(count);
            mTagInfoMap.put(info.getTid(), tagInfo);
        } else {
            TagInfo tagInfo = new TagInfo();
            tagInfo.setIndex(index);
            tagInfo.setType("6B");
            tagInfo.setCount(1L);
            tagInfo.setUserData(info.getUserdata());
            if (info.getTid() != null) {
                tagInfo.setTid(info.getTid());
            }
            tagInfo.setRssi(info.getRssi() + "");
            mTagInfoMap.put(info.getTid(), tagInfo);
            index++;
        }
        handlerStop.sendEmptyMessage(2);//播放提示声音
        return mTagInfoMap;
    }

    /***
     * GBRFID
     *
     * @param info
     * @return
     */
    public Map<String, TagInfo> pooledGbData(LogBaseGbInfo info) {
        // GB reads use the same TID+EPC key as 6C, but a repeat updates only RSSI and count, and
        // no reserved data or read time is kept.
        if (mTagInfoMap.containsKey(info.getTid() + info.getEpc())) {
            TagInfo tagInfo = mTagInfoMap.get(info.getTid() + info.getEpc());
            Long count = mTagInfoMap.get(info.getTid() + info.getEpc()).getCount();
            count = count + 1;
            tagInfo.setRssi(info.getRssi() + "");
            tagInfo.setCount(count);
            mTagInfoMap.put(info.getTid() + info.getEpc(), tagInfo);
        } else {
            TagInfo tagInfo = new TagInfo();
            tagInfo.setIndex(index);
            tagInfo.setType("GB");
            tagInfo.setEpc(info.getEpc());
            tagInfo.setCount(1L);
            tagInfo.setUserData(info.getUserdata());
            tagInfo.setTid(info.getTid());
            tagInfo.setRssi(info.getRssi() + "");
            mTagInfoMap.put(info.getTid() + info.getEpc(), tagInfo);
            index++;
        }
        handlerStop.sendEmptyMessage(2);//播放提示声音
        return mTagInfoMap;
    }

    /**
     * Created without a Looper argument, so its messages run on the thread that constructs the
     * fragment. what=1 ends a reading run and what=2 plays the read sound; any other value only
     * reaches the base handler.
     */
    final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mHandler.removeCallbacks(speedRunnable);
                    isReader = false;
                    setBtnColor();
                    break;
                case 2:
                    // The sound is handed to ThreadPoolUtils.run instead of being played inline in
                    // handleMessage, and isSound is read when that task runs.
                    ThreadPoolUtils.run(new Runnable() {

                        @Override
                        public void run() {
                            if (isSound) {
                                UtilSound.play(1, 0);
                            }
                        }
                    });

                    break;
            }
            super.handleMessage(msg);
        }
    };

    /***
     * 开启定时刷新，每秒刷新一次列表
     */
    private void computedSpeed() {

        // Each run notifies the adapter with the current list and posts itself again 1000 ms
        // later, so the list redraws once a second until removeCallbacks(speedRunnable). Every
        // start replaces the field with a new runnable.
        speedRunnable = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: *****************");
                mReadAdapter.notifyData(mTagInfoList);
                mHandler.postDelayed(this, 1000);
            }
        };
        mHandler.postDelayed(speedRunnable, 1000);
    }

    /***
     * 设置下方功能按钮是否可点击
     */
    public void setBtnColor() {
        // Full-alpha white marks an active control and 0x7F alpha a dimmed one. While reading,
        // only stop is bright. While idle, start is bright, stop is dimmed, and clear is bright
        // only if the list has entries.
        if (isClient) {
            if (isReader) {
                mStartTextView.setTextColor(0x7FFFFFFF);
                mStopTextView.setTextColor(Color.WHITE);
                mClearTextView.setTextColor(0x7FFFFFFF);
            } else {
                mStartTextView.setTextColor(Color.WHITE);
                mStopTextView.setTextColor(0x7FFFFFFF);
                if (mTagInfoList.size() > 0) {
                    mClearTextView.setTextColor(Color.WHITE);
                } else {
                    mClearTextView.setTextColor(0x7FFFFFFF);
                }
            }
        } else {
            mStartTextView.setTextColor(0x7FFFFFFF);
            mStopTextView.setTextColor(0x7FFFFFFF);
            mClearTextView.setTextColor(0x7FFFFFFF);
        }
    }

    public void autoConnect() {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends any reading run, so the refresh timer stops and the close event
        // is posted.
        back();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // back() acts only while isReader is true and resets it, so calling it again after onStop
        // does nothing.
        EventBus.getDefault().unregister(this);
        back();
    }

    private void back() {

        if (isClient && isReader) {
            mHandler.removeCallbacks(speedRunnable);
            isReader = false;
            EventBus.getDefault().post(new NfcOpenOrCloseEvent(0));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check lets onStart run on every return to the screen without
        // registering twice, since unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs on the main thread, so it can change mTagInfoList directly. An NFC EPC is added once,
     * with count 1 and no index or type. It also goes into mTagInfoMap, so the next reader
     * callback, which rebuilds the list from the map, keeps it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NfcEvent event) {
        if (event.getData() != null) {
            boolean isHaveData = false;
            // A linear scan by EPC; it keeps looping after a match, but the result is the same.
            for (TagInfo tagInfo : mTagInfoList) {
                if (TextUtils.equals(tagInfo.getEpc(), event.getData())) {
                    isHaveData = true;
                }
            }
            if (!isHaveData) {
                TagInfo tagInfo = new TagInfo();
                tagInfo.setEpc(event.getData());
                tagInfo.setCount(1L);
                mTagInfoMap.put(event.getData(), tagInfo);
                mTagInfoList.add(tagInfo);
                mReadAdapter.notifyData(mTagInfoList);
            }
        }
    }
}
