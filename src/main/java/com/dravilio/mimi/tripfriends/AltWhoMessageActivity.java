package com.dravilio.mimi.tripfriends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.chat.MsgAltWho;
import com.dravilio.mimi.chat.listener.OnMessageInListener;
import com.dravilio.mimi.chat.util.MessageTool;
import com.dravilio.mimi.chat.util.TimeUtil;
import com.dravilio.mimi.chat.util.TipUtil;
import com.dravilio.mimi.db.model.chat.MessageLog;
import com.dravilio.mimi.personal_center.LocusDetailActivity;
import com.dravilio.mimi.personal_center.MyPhotoDetailActivity;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.dravilio.mimi.util.customview.RoundAngleImageView;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class AltWhoMessageActivity extends BaseActivity
{

    /**
     * 消息组件
     */
    MessageTool messageTool;

    @ViewInject(id = R.id.altwho_message_lv)
    private ListView messageLv;

    List<MessageLog> mlist = new ArrayList<MessageLog>();

    MyAdapter mAdapter;

    private TextView rightTv;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_altwho_message_list);
        initView();
    }

    private void initView()
    {
        try
        {
            getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
            getPublicTitleUtil().setTitleText(getString(R.string.message_list));
            rightTv = getPublicTitleUtil().setRightText(getString(R.string.clear));
            rightTv.setOnClickListener(mOnClickListener);

            messageTool = MessageTool.getInstance();

            messageInListener.activity = this;
            messageTool.addMessageInListener(messageInListener);

            mlist = messageTool.queryMessageLogsForNoRead(SaveUserUtil.getInstance(getContext()).getUserId(),
                    "alt_who_photo");
            mlist.addAll(messageTool.queryMessageLogsForNoRead(SaveUserUtil.getInstance(getContext()).getUserId(),
                    "alt_who_locus"));
            messageTool.readed(SaveUserUtil.getInstance(getContext()).getUserId(), "",
                    "alt_who_photo");
            messageTool.readed(SaveUserUtil.getInstance(getContext()).getUserId(), "",
                    "alt_who_locus");

            FDDebug.d("mlist.size:::::" + mlist.size());
            mAdapter = new MyAdapter();
            messageLv.setAdapter(mAdapter);
            messageLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {

                    MessageLog mMessageLog = mlist.get(position);
                    FDDebug.d("mMessageLog:::::" + mMessageLog);
                    MsgAltWho mMsgAltWho = (MsgAltWho) mMessageLog.getMsgBase();
                    if ("alt_who_photo".equals(mMessageLog.getType()))
                    {
                        MyPhotoDetailActivity.gotoMyPhotoDetailActivity(getContext(), null, mMsgAltWho.getObj_id(),
                                mMessageLog.getFrom_name(), mMessageLog.getFrom_id(), mMessageLog.getFrom_head());
                    }
                    else
                    {
                        try
                        {
                            LocusDetailActivity.gotoLocusDetailActivity(getContext(), mMsgAltWho.getObj_id(),
                                    mMessageLog.getFrom_name(), mMessageLog.getFrom_id(), mMessageLog.getFrom_head());
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    OnMessageInListener messageInListener = new OnMessageInListener()
    {

        @Override
        public void onMessage(MessageLog messageLog)
        {
            String type = messageLog.getType();
            messageLog.getMsgBase().getType();

            FDDebug.d("type" + type);

            if ("alt_who_photo".equals(type)
                    || "alt_who_locus".equals(type))
            {
                mlist.add(0, messageLog);
                mAdapter.notifyDataSetChanged();
                FDDebug.d("mlist.add(messageLog);" + mlist.size());
            }

        }
    };

    private android.view.View.OnClickListener mOnClickListener = new android.view.View.OnClickListener()
    {

        public void onClick(View v)
        {
            switch (v.getId())
            {
            case R.id.detail_right1_tv:
                messageTool.readed(SaveUserUtil.getInstance(getContext()).getUserId(), "",
                        "alt_who_photo");
                mlist.clear();
                mAdapter.notifyDataSetChanged();
                break;

            default:
                break;
            }
        }
    };

    class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return mlist.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder mViewHolder;
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_altwho_message, null);
                mViewHolder = new ViewHolder();
                mViewHolder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
                mViewHolder.commentContentTv = (TextView) convertView.findViewById(R.id.comment_content_tv);
                mViewHolder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                mViewHolder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
                mViewHolder.headIv = (RoundAngleImageView) convertView.findViewById(R.id.user_icon_iv);
                mViewHolder.picTv = (RoundAngleImageView) convertView.findViewById(R.id.pic_iv);
                mViewHolder.favIv = (ImageView) convertView.findViewById(R.id.fav_iv);
                convertView.setTag(mViewHolder);
            }
            else
            {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            MessageLog mMessageLog = mlist.get(position);
            MsgAltWho mMsgAltWho = (MsgAltWho) mMessageLog.getMsgBase();
            try
            {
                mViewHolder.nameTv.setText(mMessageLog.getFrom_name());
                mViewHolder.timeTv.setText(TimeUtil.getTimeUtil().getTime(mMessageLog.getAdd_time()));

                SetImageUtil.setViewImage(mViewHolder.headIv, mMessageLog.getFrom_head(), getContext());
                FDDebug.d("mMessageLog.getFrom_head():::" + mMessageLog.getFrom_head());

                if (!mMsgAltWho.getFile_name().isEmpty())
                {
                    SetImageUtil.setViewImage(mViewHolder.picTv, mMsgAltWho.getFile_name(), getContext());
                    mViewHolder.picTv.setVisibility(View.VISIBLE);
                }
                else
                {
                    mViewHolder.picTv.setVisibility(View.GONE);
                }

                if (!mMsgAltWho.getText().isEmpty())
                {
                    mViewHolder.contentTv.setText(mMsgAltWho.getText());
                    mViewHolder.contentTv.setVisibility(View.VISIBLE);
                }
                else
                {
                    mViewHolder.contentTv.setVisibility(View.GONE);
                }
                mViewHolder.commentContentTv.setVisibility(View.GONE);
                if ("like".equals(mMsgAltWho.getType()))
                {
                    mViewHolder.favIv.setVisibility(View.VISIBLE);
                    mViewHolder.contentTv.setVisibility(View.GONE);
                }
                else if ("publish".equals(mMsgAltWho.getType()))
                {

                }
                else if ("comment".equals(mMsgAltWho.getType()))
                {
                    mViewHolder.commentContentTv.setText(mMsgAltWho.getMsg());
                    mViewHolder.commentContentTv.setVisibility(View.VISIBLE);

                    mViewHolder.favIv.setVisibility(View.GONE);
                }

            }
            catch (Exception e)
            {
                System.out.println("convertViewException" + e.getMessage());
            }
            return convertView;
        }
    }

    class ViewHolder
    {
        TextView nameTv;
        TextView timeTv;
        TextView contentTv;
        TextView commentContentTv;
        RoundAngleImageView headIv;
        RoundAngleImageView picTv;
        ImageView favIv;
    }

    @Override
    protected void onBack()
    {
        super.onBack();
        TipUtil.getInstance().setAltWhoMsgCount(0);
        TipUtil.getInstance().setAltWhoMsgAlbumCount(0);
        TipUtil.getInstance().setAltWhoMsgLocusCount(0);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        messageTool.removeMessageInListener(messageInListener);
    }

}
