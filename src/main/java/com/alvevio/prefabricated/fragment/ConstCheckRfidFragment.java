/*
 * Shows RFID tags found by the reader as a checkable list and sends the checked ones to the
 * server, either one spot-check call per tag or a single batch audit for the element whose id the
 * fragment was created with. NFC events add unseen EPCs after a server lookup. The reader
 * callbacks in subHandler merge raw reads into mTagInfoMap and rebuild mTagInfoList from it. A
 * one-second refresh started by startRead redraws the list until handlerStop gets message 1.
 * isReader ties the start, stop and clear controls, the button colors and lifecycle cleanup into
 * one state.
 */
package com.alvevio.prefabricated.fragment;

import android.annotation.SuppressLint;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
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
import com.alvevio.prefabricated.adapter.RfidCheckAdapter;
import com.alvevio.prefabricated.application.PsApp;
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
 * RFID读取
 */
public class ConstCheckRfidFragment extends BaseFragment {


    /**
     * Used only as the log tag for the one-second refresh tick.
     */
    private static final String TAG = "ConstRfidReadFragment";
    /**
     * Element id from the fragment arguments; sent with getElement and auditOK, and stays null if
     * no arguments were set.
     */
    private String mId;
    private static final String ARG_ID = "id";

    @BindView(R.id.start_btn)
    TextView mStartTextView;
    @BindView(R.id.stop_btn)
    TextView mStopTextView;
    @BindView(R.id.clear_btn)
    TextView mClearTextView;
    @BindView(R.id.epc_recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.all_check_btn)
    Button allCheckBtn;
    @BindView(R.id.all_check_box)
    CheckBox allCheckBox;


    private RfidCheckAdapter mReadAdapter;

    /**
     * Read once when the fragment object is built; every start, stop, back and button-color
     * decision checks it, so without it the read controls do nothing.
     */
    private boolean isClient = NfcUtils.getInstance(getActivity()).isHasNfC();


    /**
     * Reader results keyed by tid plus epc for 6C and GB tags, or by tid alone for 6B.
     * LinkedHashMap keeps first-seen order, so a list rebuilt from values() keeps tags in the
     * order they were first read.
     */
    private Map<String, TagInfo> mTagInfoMap = new LinkedHashMap<>();

    /**
     * The adapter is built with this same list object, so it must be changed in place (clear,
     * addAll, add) and never reassigned, or the adapter would keep showing the old list.
     */
    private List<TagInfo> mTagInfoList = new ArrayList<>();

    /**
     * Display number for the next new tag from the reader callbacks; each new map entry takes it
     * and increments it, and clearRead resets it to 1.
     */
    private Long index = 1L;

    /**
     * Runs the self-reposting refresh runnable kept in r, so removeCallbacks(r) can stop it.
     */
    private Handler mHandler = new Handler();
    private Runnable r = null;

    /**
     * True from startRead until stopRead, back or a reader-over message; blocks a second start and
     * any clear while it is true.
     */
    private boolean isReader = false;

    private boolean isSound = true;

    private GClient client = GlobalClient.getClient();

    private boolean isPartCheck = false;

    private int finishNum;


    /**
     * Puts the id in the arguments bundle so init can read it back into mId.
     */
    public static ConstCheckRfidFragment newInstance(String id) {
        ConstCheckRfidFragment fragment = new ConstCheckRfidFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View init(LayoutInflater inflater) throws Exception {
        // Without arguments mId stays null and the server calls send a null elementId.
        if (getArguments() != null) {
            mId = getArguments().getString(ARG_ID);
        }
        View view = View.inflate(getActivity(), R.layout.fg_check_rfid, null);
        // Must run before setViewInfo, which uses the bound views and the adapter hosted by
        // mRecyclerView.
        ButterKnife.bind(this, view);
        setViewInfo(view);
        return view;
    }


    public void setViewInfo(View view) {
        setBtnColor();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter shares mTagInfoList; later changes become visible only after a notify call.
        mReadAdapter = new RfidCheckAdapter(R.layout.item_check_rfid, mTagInfoList);
        mRecyclerView.setAdapter(mReadAdapter);
        mReadAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // Toggling the box passes its state to the adapter's allCheck; this listener, not
        // onViewClicked, handles the box.
        allCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mReadAdapter.allCheck(isChecked);
            }
        });
    }


    /**
     * 开始读取
     */
    public void startRead() {
        // Requires a present client and no read in progress, so only one refresh chain is ever
        // started; computedSpeed comes first so redraws are running when reads arrive.
        if (isClient && !isReader) {
            computedSpeed();
            Toast.makeText(getActivity(), R.string.start_read, Toast.LENGTH_LONG).show();
            isReader = true;
            setBtnColor();
            //开启读取RFID
            EventBus.getDefault().post(new NfcOpenOrCloseEvent(1));
        }
    }


    /**
     * 停止RFID
     */
    public void stopRead() {
        // Acts only during a read, and removes the refresh runnable as handlerStop message 1 does.
        if (isClient && isReader) {
            mHandler.removeCallbacks(r);
            isReader = false;
            setBtnColor();
            //关闭读取RFID
            EventBus.getDefault().post(new NfcOpenOrCloseEvent(0));
            Toast.makeText(getActivity(), R.string.stop_success, Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 清空列表
     */
    public void clearRead() {
        // Clearing during a read is refused with a toast. Otherwise the map, list and numbering
        // are reset together so a later read starts again at index 1.
        if (isReader) {
            Toast.makeText(getActivity(), R.string.is_connect, Toast.LENGTH_LONG).show();
        } else {
            index = 1L;
            mTagInfoMap.clear();
            mTagInfoList.clear();
            mReadAdapter.notifyDataSetChanged();
            setBtnColor();
        }
    }

    /**
     * Stops early with a toast when the list is empty or when no row is checked.
     */
    public void partCheck() {
        if (mTagInfoList.size() == 0) {
            Toast.makeText(getActivity(), R.string.tag_list_zero, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<String> epcList = new ArrayList<>();
        for (TagInfo bean: mTagInfoList) {
            if (bean.getCheck()) {
                epcList.add(bean.getEpc());
            }
        }
        if (epcList.size() > 0) {
            partQuality(epcList);
        } else {
            Toast.makeText(getActivity(), R.string.tag_list_check_zero, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sends one spotCheck request per checked row of mTagInfoList, not one batch. tempTag keeps
     * this row's tag for the async callback, so the right row is marked even though responses can
     * come back in any order, or the list was cleared or rebuilt meanwhile.
     */
    private void partQuality(ArrayList<String> epcList) {
        for (int i = 0; i < mTagInfoList.size(); i++) {
            if (mTagInfoList.get(i).getCheck()) {
                TagInfo tempTag = mTagInfoList.get(i);
                RtfUtils.getRtf().spotCheck(mTagInfoList.get(i).getEpc(), PsUtils.getAccountType() + "").compose(Transformer.schedule()).subscribe(new WorkObserver<BaseBean>() {
                    @Override
                    public void onFail(String message) {
                        isLoad(false);
                        toast(message);
                    }

                    @Override
                    public void doOnSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(BaseBean baseBean) {
                        isLoad(false);
                        // Any code other than 200 only shows the server message, and the row stays
                        // unmarked.
                        if (baseBean.getCode() != 200) {
                            toast(baseBean.getMsg());
                            return;
                        }
                        // Marks the tag as spot-checked and redraws the list.
                        tempTag.setSpotCheck(true);
                        mReadAdapter.notifyDataSetChanged();
                        toast(baseBean.getMsg());
                    }
                });
            }
        }
    }


    /**
     * Builds one JSON object per checked tag with its EPC and the time of this call. For example,
     * with tags A and B checked it sends zpsRfidElements [{rfId:A, scanTime:t},{rfId:B,
     * scanTime:t'}], where the times come from separate Date objects and can differ.
     */
    public void allCheck() {
        List<JSONObject> list = new ArrayList<>();
        for (TagInfo bean: mTagInfoList) {
            if (bean.isCheck()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("rfId", bean.getEpc());
                jsonObject.put("scanTime", TimeUtils.date2String(new Date()));
                list.add(jsonObject);
            }
        }
        // Nothing is sent unless at least one row is checked.
        if (list.size() == 0) {
            toast("请勾选RFID");
            return;
        }

        // The request body is the common parameters from simpleParam plus the account type,
        // element id and tag list, converted to a body by convertMapToBody.
        Map<String, Object> param = PsUtils.simpleParam();
        param.put("unitType", PsUtils.getAccountType());
        param.put("elementId", mId);
        param.put("zpsRfidElements", list);
        isLoad(true);
        RtfUtils.getRtf().auditOK(PsUtils.convertMapToBody(param)).compose(Transformer.schedule()).subscribe(new WorkObserver<BaseBean>() {
            @Override
            public void onFail(String message) {
                isLoad(false);
                toast(message);
                // finishNum counts finished audit calls, failed or not; it is also increased in
                // onSuccess.
                finishNum++;
            }

            @Override
            public void doOnSubscribe(Disposable d) {

            }

            @Override
            public void onSuccess(BaseBean baseBean) {
                finishNum++;
                isLoad(false);
                if (baseBean.getCode() != 200) {
                    toast(baseBean.getMsg());
                    return;
                }
                // Only a code-200 result shows the success text and leaves this screen by popping
                // the back stack.
                Toast.makeText(PsApp.getApp(), R.string.all_quality, Toast.LENGTH_SHORT).show();
                // A screen already left by Back is not popped again.
                if (isAdded()) {
                    getFragmentManager().popBackStack();
                }
            }
        });
    }




    /**
     * The argument is not read; the call only redraws the button colors on the UI thread.
     */
    public void setConnect_param(String connect_param) {
        ViewUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBtnColor();
            }
        });


    }

    /**
     * 注册标签数据解析回调
     */
    public void subHandler(GClient client) {
        // Reader callbacks may come on a non-UI thread, so each read is merged on the UI thread.
        // That keeps mTagInfoMap, mTagInfoList and the adapter on one thread.
        client.onTagEpcLog = new HandlerTagEpcLog() {
            @Override
            public void log(String readName, LogBaseEpcInfo message) {
                if (message != null) {
                    // Only reads with result 0 are merged; other results are dropped.
                    if (message.getResult() == 0) {
                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, TagInfo> pooledDate = pooled6cData(message);
                                // Rebuilds the shown list from the map in first-seen order and
                                // tells the adapter at once.
                                mTagInfoList.clear();
                                mTagInfoList.addAll(pooledDate.values());
                                mReadAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        };

        //UHF6C读取结束
        client.onTagEpcOver = new HandlerTagEpcOver() {
            @Override
            public void log(String s, LogBaseEpcOver message) {
                // Message 1 makes handlerStop remove the refresh runnable and set isReader to
                // false when the reader reports a 6C inventory finished.
                handlerStop.sendEmptyMessage(1);
            }
        };

        // Same flow as the 6C callback, but the map entry is keyed by tid alone.
        client.onTag6bLog = new HandlerTag6bLog() {
            @Override
            public void log(String s, LogBase6bInfo message) {
                if (message != null) {
                    if (message.getResult() == 0) {
                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, TagInfo> pooledDate = pooled6bData(message);
                                mTagInfoList.clear();
                                mTagInfoList.addAll(pooledDate.values());
                                mReadAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        };

        // Like the 6C end handler, stops the refresh loop and clears the reading state.
        client.onTag6bOver = new HandlerTag6bOver() {//6B读取结束
            @Override
            public void log(String s, LogBase6bOver message) {
                handlerStop.sendEmptyMessage(1);
            }
        };


        // Same flow for GB tags, keyed by tid plus epc.
        client.onTagGbLog = new HandlerTagGbLog() {
            @Override
            public void log(String s, LogBaseGbInfo message) {
                if (message != null) {
                    if (message.getResult() == 0) {
                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Map<String, TagInfo> pooledDate = pooledGbData(message);
                                mTagInfoList.clear();
                                mTagInfoList.addAll(pooledDate.values());
                                mReadAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        };

        client.onTagGbOver = new HandlerTagGbOver() {//国标读取结束
            @Override
            public void log(String s, LogBaseGbOver message) {
                handlerStop.sendEmptyMessage(1);
            }
        };

        //GPI结束
        client.onGpiOver = new HandlerGpiOver() {
            // GPI start and end events are only printed to standard output.
            @Override
            public void log(String s, LogAppGpiOver message) {
                System.out.println(message);
            }
        };

        //GPI开始
        client.onGpiStart = new HandlerGpiStart() {
            @Override
            public void log(String s, LogAppGpiStart message) {
                System.out.println(message);
            }

        };
    }

    /**
     * A repeat read of the same tid+epc raises the count and replaces the RSSI, reserved and user
     * data; a new key gets the next index, type 6C and a read time. For example, reads of tags X,
     * X, Y give X with index 1 and count 2, and Y with index 2 and count 1.
     */
    public Map<String, TagInfo> pooled6cData(LogBaseEpcInfo massage) {
        if (mTagInfoMap.containsKey(massage.getTid() + massage.getEpc())) {
            TagInfo tag = mTagInfoMap.get(massage.getTid() + massage.getEpc());
            Long count = mTagInfoMap.get(massage.getTid() + massage.getEpc()).getCount() + 1;
            tag.setRssi("" + massage.getRssi());
            tag.setReservedData(massage.getReserved());
            tag.setUserData(massage.getUserdata());
            tag.setCount(count);
            mTagInfoMap.put(massage.getTid() + massage.getEpc(), tag);
        } else {
            TagInfo tag = new TagInfo();
            tag.setIndex(index);
            tag.setType("6C");
            tag.setEpc(massage.getEpc());
            tag.setCount(1L);
            tag.setUserData(massage.getUserdata());
            tag.setReservedData(massage.getReserved());
            tag.setTid(massage.getTid());
            tag.setRssi("" + massage.getRssi());
            tag.setReadTime(new Date());


            mTagInfoMap.put(massage.getTid() + massage.getEpc(), tag);
            index++;
        }
        // Message 2 plays the beep, so the sound plays for every read, repeats included.
        handlerStop.sendEmptyMessage(2);
        return mTagInfoMap;
    }

    /**
     * Keyed by tid only, and no EPC is set for 6B tags. A null tid is allowed as a LinkedHashMap
     * key, so all 6B reads without a tid share one entry.
     */
    public Map<String, TagInfo> pooled6bData(LogBase6bInfo message) {
        if (mTagInfoMap.containsKey(message.getTid())) {
            TagInfo tag = mTagInfoMap.get(message.getTid());
            Long count = mTagInfoMap.get(message.getTid()).getCount() + 1;
            tag.setRssi("" + message.getRssi());
            tag.setCount(count);
            mTagInfoMap.put(message.getTid(), tag);
        } else {
            TagInfo tag = new TagInfo();
            tag.setIndex(index);
            tag.setType("6B");
            tag.setCount(1L);
            tag.setUserData(message.getUserdata());
            if (message.getTid() != null) {
                tag.setTid(message.getTid());
            }
            tag.setRssi("" + message.getRssi());
            mTagInfoMap.put(message.getTid(), tag);
            index++;
        }
        handlerStop.sendEmptyMessage(2);
        return mTagInfoMap;
    }

    /**
     * Same merge as 6C, except that a repeat read updates only RSSI and count, and no read time or
     * reserved data is stored.
     */
    public Map<String, TagInfo> pooledGbData(LogBaseGbInfo message) {
        if (mTagInfoMap.containsKey(message.getTid() + message.getEpc())) {
            TagInfo tag = mTagInfoMap.get(message.getTid() + message.getEpc());
            Long count = mTagInfoMap.get(message.getTid() + message.getEpc()).getCount() + 1;
            tag.setRssi("" + message.getRssi());
            tag.setCount(count);
            mTagInfoMap.put(message.getTid() + message.getEpc(), tag);
        } else {
            TagInfo tag = new TagInfo();
            tag.setIndex(index);
            tag.setType("GB");
            tag.setEpc(message.getEpc());
            tag.setCount(1L);
            tag.setUserData(message.getUserdata());
            tag.setTid(message.getTid());
            tag.setRssi("" + message.getRssi());
            mTagInfoMap.put(message.getTid() + message.getEpc(), tag);
            index++;
        }
        handlerStop.sendEmptyMessage(2);
        return mTagInfoMap;
    }


    /**
     * Starts a runnable that redraws the whole list every 1000 ms and posts itself again. It keeps
     * running until stopRead, back or handlerStop message 1 calls removeCallbacks(r).
     */
    private void computedSpeed() {
        r = new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: *****************");
                mReadAdapter.notifyDataSetChanged();
                mHandler.postDelayed(this, 1000);
            }
        };

        mHandler.postDelayed(r, 1000);

    }

    /**
     * Built on the thread that creates the fragment, so messages from the reader threads are
     * handled there. Message 1 ends the read state and message 2 asks for a beep.
     */
    @SuppressLint("HandlerLeak")
    final Handler handlerStop = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //stop
                    mHandler.removeCallbacks(r);
                    isReader = false;
                    setBtnColor();
                    break;
                case 2: //sound
                    // The sound plays on a pool thread, so the handler thread is not blocked by
                    // it; isSound stays true throughout this class.
                    ThreadPoolUtils.run(new Runnable() {
                        @Override
                        public void run() {
                            if (isSound) {
                                UtilSound.play(1, 0);
                            }
                        }
                    });
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Opaque white marks a usable control and 0x7FFFFFFF, a half-transparent white, an unusable
     * one. Clear is bright only when idle with at least one row, and all three are dim when there
     * is no client.
     */
    public void setBtnColor() {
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


    @Override
    public void onStop() {
        super.onStop();
        // Ends any read in progress when the fragment is no longer visible.
        back();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // EventBus registration is removed only here, so the fragment keeps getting NfcEvents
        // between onStop and a later onStart.
        EventBus.getDefault().unregister(this);
        back();
    }

    /**
     * Like stopRead but with no toast or color change. The isReader guard means calling it from
     * both onStop and onDestroy sends the close event at most once.
     */
    private void back() {
        if (isClient && isReader) {
            mHandler.removeCallbacks(r);
            isReader = false;
            //关闭读取RFID
            EventBus.getDefault().post(new NfcOpenOrCloseEvent(0));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isRegistered check keeps a repeat onStart from registering twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    //rfid
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NfcEvent event) {
        // Scans the current list for the EPC and asks the server for element info only when no row
        // already has it, so each EPC adds at most one row through this path.
        if (event.getData() != null) {
            boolean isContain = false;
            for (TagInfo bean: mTagInfoList) {
                if (TextUtils.equals(bean.getEpc(), event.getData())) {
                    isContain = true;
                }
            }
            if (!isContain) {
                isLoad(true);
                getElement(event.getData());
            }
        }
    }


    /**
     * all_check_box has no case here and falls through to default; its listener in setViewInfo
     * handles it.
     */
    @OnClick({R.id.start_btn, R.id.stop_btn, R.id.clear_btn, R.id.all_check_box, R.id.all_check_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.start_btn:
                startRead();
                break;
            case R.id.stop_btn:
                stopRead();
                break;
            case R.id.clear_btn:
                clearRead();
                break;
            case R.id.all_check_btn:
                allCheck();
                break;
            default:
                break;
        }
    }


    /**
     * Rows added here come from the server response. They do not get a display index; they also
     * go into mTagInfoMap, so a reader callback that rebuilds the list from the map keeps them.
     */
    private void getElement(String epc) {
        Map<String, Object> map = PsUtils.simpleParam();
        map.put("elementId", mId);
        map.put("rfId", epc);
        map.put("unitType", PsUtils.getAccountType());
        RtfUtils.getRtf().getElementInfo(map).compose(Transformer.schedule()).subscribe(new WorkObserver<BaseBean>() {
            @Override
            public void onFail(String message) {
                isLoad(false);
                toast(message);
            }

            @Override
            public void doOnSubscribe(Disposable d) {
            }

            @Override
            public void onSuccess(BaseBean baseBean) {
                isLoad(false);
                if (baseBean.getCode() != 200) {
                    toast(baseBean.getMsg());
                    return;
                }
                // The response data is parsed into a TagInfo; the EPC is then set to the scanned
                // value and the count to 1 before the row is appended and the list redrawn.
                TagInfo tag = JSON.parseObject(baseBean.getData().toString(), TagInfo.class);
                tag.setEpc(epc);
                tag.setCount(1L);
                mTagInfoMap.put(epc, tag);
                mTagInfoList.add(tag);
                mReadAdapter.notifyDataSetChanged();
            }
        });
    }




    public void autoConnect(){
    }

}
