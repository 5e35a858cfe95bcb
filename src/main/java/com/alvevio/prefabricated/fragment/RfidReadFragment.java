/*
 * Collects RFID tag reads into a checkable list and submits the checked tags under the id given to
 * newInstance. The start and stop buttons toggle isReader and post NfcOpenOrCloseEvent(1) or (0)
 * over EventBus. Incoming NfcEvent tags are appended to the list, while the GClient handlers
 * installed by subHandler pool 6C, 6B and GB reads into mTagInfoMap and rebuild mTagInfoList from
 * it on the UI thread. handlerStop carries stop and beep requests from reader callbacks to its own
 * thread. On start the fragment registers with EventBus, and on stop or destroy it sends the close
 * event if a read is still running.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.TimeUtils;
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
import com.alvevio.prefabricated.adapter.ProduceRfidReadAdapter;
import com.alvevio.prefabricated.base.BaseBean;
import com.alvevio.prefabricated.base.BaseFragment;
import com.alvevio.prefabricated.bean.event.ElementEvent;
import com.alvevio.prefabricated.bean.event.NfcEvent;
import com.alvevio.prefabricated.bean.event.NfcOpenOrCloseEvent;
import com.alvevio.prefabricated.model.TagInfo;
import com.alvevio.prefabricated.retrofit.RtfUtils;
import com.alvevio.prefabricated.retrofit.WorkObserver;
import com.alvevio.prefabricated.utils.GlobalClient;
import com.alvevio.prefabricated.utils.NfcUtils;
import com.alvevio.prefabricated.utils.PowerUtil;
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
 *
 * 6C6B
 *
 */
public class RfidReadFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "RfidReadFragment";
    private TextView mStartTextView;
    private TextView mStopTextView;
    private TextView mClearTextView;
    private CheckBox mAllCheckBox;
    private RecyclerView mRecyclerView;
    private Button mAddButton;

    /**
     * Gates startRead, stopRead and setBtnColor; autoConnect overwrites it with the result of
     * opening the serial port.
     */
    private boolean isClient = NfcUtils.getInstance(getActivity()).isHasNfC();

    /**
     * Pooled reader results, keyed by tid plus epc for 6C and GB tags or by tid alone for 6B tags.
     * The LinkedHashMap insertion order fixes the row order when mTagInfoList is rebuilt.
     */
    private Map<String, TagInfo> mTagInfoMap = new LinkedHashMap<>();
    /**
     * Backing list handed to mAdapter. Reader callbacks replace its contents from mTagInfoMap,
     * while NfcEvent appends to it directly.
     */
    private List<TagInfo> mTagInfoList = new ArrayList<>();

    private ProduceRfidReadAdapter mAdapter;

    /**
     * Sequence number given to the next newly seen tag; clearRead resets it to 1.
     */
    private Long index = 1L;
    private Handler mHandler = new Handler();
    private Runnable r = null;
    private boolean isReader = false;
    /**
     * While true, message 2 on handlerStop plays sound 1 on a pool thread.
     */
    private boolean isSound = true;
    private GClient client = GlobalClient.getClient();

    /**
     * Message 1 cancels the repeating runnable r, marks reading as stopped and recolors the
     * buttons; message 2 plays the read sound off this handler's thread. Reader callbacks may send
     * these from any thread, and the handler runs them on the looper of the thread that
     * constructed the fragment.
     */
    final Handler handlerStop = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mHandler.removeCallbacks(r);
                    isReader = false;
                    setBtnColor();
                    break;
                case 2:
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

    private static final String ARG_ELEMENT_ID = "projectId";
    private String mElementId;

    /**
     * The id is stored in the fragment arguments so that it is still present after the fragment is
     * recreated; init reads it back.
     */
    public static RfidReadFragment newInstance(String elementId) {
        Bundle args = new Bundle();
        args.putString(ARG_ELEMENT_ID, elementId);
        RfidReadFragment fragment = new RfidReadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        if (getArguments() != null) {
            mElementId = getArguments().getString(ARG_ELEMENT_ID);
        }
        View rootView = View.inflate(getActivity(), R.layout.fragment_rfid_read, null);
        setViewInfo(rootView);
        return rootView;
    }

    private void setViewInfo(View rootView) {
        mStartTextView = rootView.findViewById(R.id.start_btn);
        mStopTextView = rootView.findViewById(R.id.stop_btn);
        mClearTextView = rootView.findViewById(R.id.clear_btn);
        mAllCheckBox = rootView.findViewById(R.id.all_check_box);
        mRecyclerView = rootView.findViewById(R.id.epc_recycler_view);
        mAddButton = rootView.findViewById(R.id.add_btn);

        mStartTextView.setOnClickListener(this);
        mStopTextView.setOnClickListener(this);
        mClearTextView.setOnClickListener(this);
        mAddButton.setOnClickListener(this);
        mAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                allCheckClick(isChecked);
            }
        });

        // Called before the adapter exists. It only reads the two flags and the size of
        // mTagInfoList, which is empty at this point.
        setBtnColor();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new ProduceRfidReadAdapter(mTagInfoList);
        mRecyclerView.setAdapter(mAdapter);
        // Stores the row's checkbox state on its TagInfo, so that addRequest later includes or
        // skips that tag.
        mAdapter.setOnItemClickListener(new ProduceRfidReadAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(boolean isCheck, int index) {
                TagInfo tagInfo = mTagInfoList.get(index);
                tagInfo.setCheck(isCheck);
                mTagInfoList.set(index, tagInfo);
            }
        });
    }

    /**
     * Applies the select-all state to every current row, then redraws the list through notifyData.
     */
    public void allCheckClick(boolean isCheck) {
        for (TagInfo tagInfo : mTagInfoList) {
            tagInfo.setCheck(isCheck);
        }
        mAdapter.notifyData(mTagInfoList);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_btn: {
                startRead();
                break;
            }
            case R.id.stop_btn: {
                stopRead();
                break;
            }
            case R.id.clear_btn: {
                clearRead();
                break;
            }
            case R.id.add_btn: {
                addBtnClick();
                break;
            }
        }
    }

    /**
     * Does nothing unless a client is available and no read is running, so repeated taps post the
     * open event only once.
     */
    public void startRead() {
        if (isClient) {
            if (!isReader) {
                Toast.makeText(getActivity(), R.string.start_read, Toast.LENGTH_LONG).show();
                isReader = true;
                setBtnColor();
                EventBus.getDefault().post(new NfcOpenOrCloseEvent(1));
            }
        }
    }

    /**
     * Sending message 1 also removes any pending runnable r. The NfcOpenOrCloseEvent(0) posted
     * here is the counterpart of the 1 that startRead posts.
     */
    public void stopRead() {
        if (isClient) {
            if (isReader) {
                isReader = false;
                handlerStop.sendEmptyMessage(1);
                setBtnColor();
                Toast.makeText(getActivity(), R.string.stop_success, Toast.LENGTH_LONG).show();
                EventBus.getDefault().post(new NfcOpenOrCloseEvent(0));
            }
        }
    }

    /**
     * Refused while a read is running; otherwise numbering restarts at 1 and both the map and the
     * list are emptied.
     */
    public void clearRead() {
        if (isReader) {
            Toast.makeText(getActivity(), R.string.is_connect, Toast.LENGTH_LONG).show();
        } else {
            index = 1L;
            mTagInfoMap.clear();
            mTagInfoList.clear();
            mAdapter.notifyData(mTagInfoList);
            setBtnColor();
        }
    }

    /**
     * An empty list stops here; a list with nothing checked is caught later in addRequest.
     */
    public void addBtnClick() {
        if (mTagInfoList.size() == 0) {
            Toast.makeText(getActivity(), R.string.tag_list_zero, Toast.LENGTH_SHORT).show();
            return;
        }
        addRequest();
    }

    /**
     * Builds one JSON object per checked tag, with the epc as rfId, mElementId as elementId and
     * the current time formatted by TimeUtils as scanTime, then sends them all in one addRfids
     * call. Example: three rows with two checked send a two-element list.
     */
    private void addRequest() {
        ArrayList<JSONObject> reqList = new ArrayList<>();
        for (TagInfo info : mTagInfoList) {
            if (info.getCheck()) {
                JSONObject reqInfo = new JSONObject();
                reqInfo.put("rfId", info.getEpc());
                reqInfo.put("elementId", mElementId);
                reqInfo.put("scanTime", TimeUtils.date2String(new Date()));
                reqList.add(reqInfo);
            }
        }
        // When nothing is checked, no request is made and a toast is shown instead.
        if (reqList.size() > 0) {
            RtfUtils.getRtf()
                    .addRfids(reqList)
                    .compose(Transformer.<BaseBean>schedule())
                    .subscribe(new WorkObserver<BaseBean>() {
                        @Override
                        public void onFail(String msg) {
                            isLoad(false);
                            toast(msg);
                        }

                        @Override
                        public void doOnSubscribe(Disposable d) {

                        }

                        @Override
                        public void onSuccess(BaseBean o) {
                            isLoad(false);
                            if (o.getCode() != 200) {
                                toast(o.getMsg());
                                return;
                            }
                            // On success the server message is shown, ElementEvent is posted for
                            // any subscribers, and this screen is popped from the back stack.
                            toast(o.getMsg());
                            EventBus.getDefault().post(new ElementEvent());
                            // A screen already left by Back is not popped again.
                            if (isAdded()) {
                                getFragmentManager().popBackStack();
                            }
                        }
                    });
        } else {
            Toast.makeText(getActivity(), R.string.tag_list_check_zero, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Powers the reader through PowerUtil and opens serial port /dev/ttyS2 at 115200 baud, passing
     * a timeout argument of 1000. It records the outcome in isClient and, only on success,
     * installs the tag handlers through subHandler.
     */
    public void autoConnect() {

        PowerUtil.power("1");
        boolean result = GlobalClient.getClient().openAndroidSerial("/dev/ttyS2:115200", 1000);

        if (result) {
            isClient = true;
            setConnect_param("/dev/ttyS2:115200");
            Toast.makeText(getActivity(), getString(R.string.connect_success), Toast.LENGTH_SHORT).show();
            subHandler(GlobalClient.getClient());
        } else {
            isClient = false;
            setConnect_param("/dev/ttyS2:115200");
            Toast.makeText(getActivity(), getString(R.string.connect_failed), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 更新连接状态
     */
    public void setConnect_param(final String param) {
        // setBtnColor changes view colors, so it is posted to the UI thread.
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                setBtnColor();
            }
        });
    }

    /**
     * Installs callbacks on the given GClient. Each tag-info callback drops null reports or
     * reports with a non-zero result, then, on the UI thread, pools the read into mTagInfoMap and
     * replaces the contents of mTagInfoList with the map values, and redraws the list. Each over
     * callback sends message 1 to handlerStop to end the read state.
     */
    public void subHandler(GClient client) {

        client.onTagEpcLog = new HandlerTagEpcLog() {
            @Override
            public void log(String readName, final LogBaseEpcInfo info) {

                if (info == null || info.getResult() != 0) {
                    return;
                }

                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, TagInfo> tagInfoMap = pooled6cData(info);
                        // Clearing and re-adding keeps mTagInfoList the same object; only its
                        // contents change.
                        mTagInfoList.clear();
                        mTagInfoList.addAll(tagInfoMap.values());
                        mAdapter.notifyData(mTagInfoList);

                    }
                });
            }
        };

        // Runs when the reader finishes an EPC inventory; message 1 clears isReader and cancels r.
        client.onTagEpcOver = new HandlerTagEpcOver() {
            @Override
            public void log(String s, LogBaseEpcOver logBaseEpcOver) {
                handlerStop.sendEmptyMessage(1);
            }
        };

        // 6B reports follow the same filter and rebuild path as EPC reports, using pooled6bData.
        client.onTag6bLog = new HandlerTag6bLog() {
            @Override
            public void log(String readName, final LogBase6bInfo info) {

                if (info == null || info.getResult() != 0) {
                    return;
                }

                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, TagInfo> tagInfoMap = pooled6bData(info);
                        mTagInfoList.clear();
                        mTagInfoList.addAll(tagInfoMap.values());
                        mAdapter.notifyData(mTagInfoList);
                    }
                });
            }
        };

        client.onTag6bOver = new HandlerTag6bOver() {

            @Override
            public void log(String s, LogBase6bOver logBase6bOver) {
                handlerStop.sendEmptyMessage(1);
            }
        };

        // GB reports follow the same filter and rebuild path, using pooledGbData.
        client.onTagGbLog = new HandlerTagGbLog() {
            @Override
            public void log(String readName, final LogBaseGbInfo info) {

                if (info == null || info.getResult() != 0) {
                    return;
                }

                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, TagInfo> tagInfoMap = pooledGbData(info);
                        mTagInfoList.clear();
                        mTagInfoList.addAll(tagInfoMap.values());
                        mAdapter.notifyData(mTagInfoList);
                    }
                });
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

    /**
     * The key is the tid followed by the epc, so tid "E2" and epc "30" give "E230". A repeat read
     * raises count by one, for example from 1 to 2, and refreshes rssi, reserved and user data. A
     * new key gets the current index, type 6C, count 1 and a read time, and index then moves on.
     * Every call sends message 2 to play the beep.
     */
    public Map<String, TagInfo> pooled6cData(LogBaseEpcInfo info) {
        if (mTagInfoMap.containsKey(info.getTid() + info.getEpc())) {
            TagInfo tagInfo = mTagInfoMap.get(info.getTid() + info.getEpc());
            Long count = mTagInfoMap.get(info.getTid() + info.getEpc()).getCount();
            count = count + 1L;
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
            index += 1;
        }
        handlerStop.sendEmptyMessage(2);

        return mTagInfoMap;
    }

    /**
     * 6B tags are keyed by tid alone and store no epc. A repeat read updates only rssi and count.
     */
    public Map<String, TagInfo> pooled6bData(LogBase6bInfo info) {
        if (mTagInfoMap.containsKey(info.getTid())) {
            TagInfo tagInfo = mTagInfoMap.get(info.getTid());
            Long count = mTagInfoMap.get(info.getTid()).getCount();
            count = count + 1L;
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
            index += 1;
        }
        handlerStop.sendEmptyMessage(2);

        return mTagInfoMap;
    }

    /**
     * Same keying and counting as pooled6cData but typed GB. Repeat reads update only rssi and
     * count, and no read time is stored.
     */
    public Map<String, TagInfo> pooledGbData(LogBaseGbInfo info) {
        if (mTagInfoMap.containsKey(info.getTid() + info.getEpc())) {
            TagInfo tagInfo = mTagInfoMap.get(info.getTid() + info.getEpc());
            Long count = mTagInfoMap.get(info.getTid() + info.getEpc()).getCount();
            count = count + 1L;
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
            index += 1;
        }
        handlerStop.sendEmptyMessage(2);
        return mTagInfoMap;
    }

    private void computedSpeed() {
        r = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run: *****************");
                mAdapter.notifyData(mTagInfoList);
                mHandler.postDelayed(this, 1000);
            }
        };
        mHandler.postDelayed(r, 1000);
    }

    /**
     * Colors show which actions are available: opaque white for an enabled action and
     * 0x7fffffff, a half-transparent white, for a disabled one. While reading, only stop is active.
     * When idle, start is active, and clear is too if rows exist. Without a client, all three are
     * dimmed.
     */
    public void setBtnColor() {
        if (isClient) {
            if (isReader) {
                mStartTextView.setTextColor(0x7fffffff);
                mStopTextView.setTextColor(Color.WHITE);
                mClearTextView.setTextColor(0x7fffffff);
            } else {
                mStartTextView.setTextColor(Color.WHITE);
                mStopTextView.setTextColor(0x7fffffff);
                if (mTagInfoList.size() > 0) {
                    mClearTextView.setTextColor(Color.WHITE);
                } else {
                    mClearTextView.setTextColor(0x7fffffff);
                }
            }
        } else {
            mStartTextView.setTextColor(0x7fffffff);
            mStopTextView.setTextColor(0x7fffffff);
            mClearTextView.setTextColor(0x7fffffff);
        }
    }

    /**
     * Stopping the fragment also ends an active read. back does nothing when no read is running,
     * so the later call from onDestroy posts nothing more.
     */
    @Override
    public void onStop() {
        super.onStop();
        back();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        back();
    }

    /**
     * isReader is cleared before posting, so a second call posts no further close event.
     */
    private void back() {
        if (isClient && isReader) {
            isReader = false;
            EventBus.getDefault().post(new NfcOpenOrCloseEvent(0));
        }
    }

    /**
     * The check avoids a second registration when onStart runs again after onStop, since
     * unregistering happens only in onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Delivered on the main thread. A tag whose epc already matches a row is ignored; otherwise it
     * is appended with count 1 and no index or type. It also goes into mTagInfoMap, so the next
     * reader callback that rebuilds mTagInfoList from mTagInfoMap keeps it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NfcEvent event) {
        if (event.getData() == null) {
            return;
        }

        // 判断列表是否已存在
        boolean isCz = false;
        // The scan continues after a match; the flag only records whether any row matched.
        for (TagInfo item : mTagInfoList) {
            if (TextUtils.equals(item.getEpc(), event.getData())) {
                isCz = true;
            }
        }
        if (!isCz) {
            TagInfo tagInfo = new TagInfo();
            tagInfo.setEpc(event.getData());
            tagInfo.setCount(1L);
            mTagInfoMap.put(event.getData(), tagInfo);
            mTagInfoList.add(tagInfo);
            mAdapter.notifyData(mTagInfoList);
        }
    }
}
