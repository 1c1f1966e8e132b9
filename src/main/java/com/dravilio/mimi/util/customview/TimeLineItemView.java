/*
 * Renders one day of a timeline: a circular date badge beside a vertical stack of entries, each
 * with a picture, a play overlay and share and detail buttons, all sized from the screen width.
 * The constructor inflates the layout, then computes sizes, then fetches the image loader.
 * updateData stores the list and date, rebuilds every entry, sums the entry heights into
 * viewHeight and applies that total to the inflated root. Picture, share and detail clicks go
 * through one listener. That listener maps the view's position tag back to the stored list and
 * calls the registered OnItemClick.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDDisplayManagerUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.bean.LocusBean;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.util.ImageLoader;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeLineItemView extends LinearLayout {
    private LinearLayout linearLayout;
    private TextView dataTv;
    private LayoutInflater layoutInflater;
    private Context mContext;
    private ImageLoader fdImageLoader_V2;
    /**
     * Width in pixels of each entry's picture and button bar: three quarters of the screen minus a
     * margin on each side, set in setSize.
     */
    private int rightWidth;
    /**
     * Starts as a dp value and is overwritten with its pixel value in setSize, so setSize must run
     * only once.
     */
    private int rightInterval = 10;
    private OnItemClick onItemClick;
    /**
     * Running total in pixels of the heights of all entries added since the last updateData.
     */
    private int viewHeight;
    private int screenWidth;
    private List< LocusBean > mBeans;
    private Date currentDate;

    public TimeLineItemView( Context context ) {
        super( context );
        this.mContext = context;
        // initView must come before setSize, which sizes dataTv. setSize must come before any
        // entry is added, because entries use rightWidth and screenWidth.
        initView();
        setSize();
        initFDImageLoader();
    }

    private void initFDImageLoader() {
        fdImageLoader_V2 = ImageLoader.getInstance( mContext );
    }

    private void initView() {
        layoutInflater = LayoutInflater.from( mContext );
        // This inflated layout becomes child 0 of the view; updateData later replaces its layout
        // params to set the total height.
        addView( layoutInflater.inflate( R.layout.item_timeline, null ) );
        dataTv = (TextView) findViewById( R.id.dateTv );
        linearLayout = (LinearLayout) findViewById( R.id.linearLayout );
    }

    private void setSize() {
        screenWidth = FDDisplayManagerUtil.getWidth( mContext );
        // The date badge is a square of about 18% of the screen width: on a 1080 px screen,
        // (int)(1080 * 0.18055555f) truncates to 194 px.
        int btnWidth = (int) ( screenWidth * 0.18055555f );
        dataTv.getLayoutParams().width = btnWidth;
        dataTv.getLayoutParams().height = btnWidth;
        SetImageUtil.setViewImage( dataTv, R.drawable.timeline_circle );
        rightInterval = FDUnitUtil.dp2px( mContext, rightInterval );
        // The integer division happens first: on a 1080 px screen whose margin converts to 30 px,
        // 1080 / 4 * 3 = 810, and 810 - 60 = 750.
        rightWidth = FDDisplayManagerUtil.getWidth( mContext ) / 4 * 3 - rightInterval * 2;
    }

    /**
     * locusBean is not read here. setItemData takes the picture path from mBeans at position, so
     * mBeans must already hold the list, as updateData ensures before calling this.
     */
    public void addItem( LocusBean locusBean, int position ) {
        View itemView = layoutInflater.inflate( R.layout.item_locus, null );
        linearLayout.addView( itemView );
        setItemData( itemView, position );
    }

    private void setItemData( View itemView, int position ) {
        FrameLayout picFl = (FrameLayout) itemView.findViewById( R.id.picFl );
        // The position tag is how onClickListener finds the bean; the share and detail areas get
        // the same tag.
        picFl.setTag( position );
        picFl.setOnClickListener( onClickListener );
        LinearLayout btnLl = (LinearLayout) itemView.findViewById( R.id.btnLl );
        LinearLayout shareLl = (LinearLayout) itemView.findViewById( R.id.shareLl );
        LinearLayout detailLl = (LinearLayout) itemView.findViewById( R.id.detailLl );
        ImageView shareIconIv = (ImageView) itemView.findViewById( R.id.shareIconIv );
        ImageView detailIconIv = (ImageView) itemView.findViewById( R.id.detailIconIv );
        shareLl.setTag( position );
        shareLl.setOnClickListener( onClickListener );
        detailLl.setTag( position );
        detailLl.setOnClickListener( onClickListener );
        picFl.getLayoutParams().width = rightWidth;
        picFl.getLayoutParams().height = (int) ( rightWidth * 0.5f );
        btnLl.getLayoutParams().width = rightWidth;
        btnLl.getLayoutParams().height = (int) ( rightWidth * 0.16 );
        // Each entry adds half the width for the picture, 16% of it for the button bar and a 20 dp
        // gap: with rightWidth 750 that is 375 + 120 px plus 20 dp.
        viewHeight += picFl.getLayoutParams().height;
        viewHeight += btnLl.getLayoutParams().height;
        viewHeight += FDUnitUtil.dp2px( mContext, 20 );
        // 分享按钮
        shareIconIv.getLayoutParams().width = (int) ( screenWidth * 0.050694443f );
        // On a 1080 px screen the icon is (int)(1080 * 0.050694443) = 54 px wide and (int)(54 *
        // 0.91780823) = 49 px high.
        shareIconIv.getLayoutParams().height = (int) ( shareIconIv.getLayoutParams().width * 0.91780823f );
        SetImageUtil.setViewImage( shareIconIv, R.drawable.share_icon );
        // 详情按钮
        detailIconIv.getLayoutParams().width = (int) ( screenWidth * 0.050694443f );
        // The height comes from the share icon's width, which equals this icon's width, so both
        // icons end up the same size.
        detailIconIv.getLayoutParams().height = (int) ( shareIconIv.getLayoutParams().width * 0.91780823f );
        SetImageUtil.setViewImage( detailIconIv, R.drawable.detail_icon );
        // 轨迹图片
        ImageView locusPicIv = (ImageView) itemView.findViewById( R.id.locusPicIv );
        ImageView playIv = (ImageView) itemView.findViewById( R.id.playIv );
        playIv.getLayoutParams().width = FDUnitUtil.dp2px( mContext, 40 );
        playIv.getLayoutParams().height = FDUnitUtil.dp2px( mContext, 40 );
        fdImageLoader_V2.displayImage( InterfaceUrls.BASE_FILE_URL + mBeans.get( position ).getLocus_pic(), locusPicIv );
        SetImageUtil.setViewImage( playIv, R.drawable.locus_play );
    }

    private void formatterDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis( currentDate.getTime() );
        // Calendar months are zero-based, hence the + 1: 5 March gives "3" followed by the month
        // label, then the day "5".
        String month = ( cal.get( Calendar.MONTH ) + 1 ) + mContext.getString( R.string.month_text );
        String day = "" + cal.get( Calendar.DAY_OF_MONTH );
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder( month + day );
        // Span bounds come from month.length(), so the two colours split correctly for both one-
        // and two-digit months.
        stringBuilder.setSpan( new ForegroundColorSpan( mContext.getResources().getColor( R.color.timelint_text_month ) ), 0, month.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        stringBuilder.setSpan( new ForegroundColorSpan( mContext.getResources().getColor( R.color.timelint_text_day ) ), month.length(), month.length() + day.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
        dataTv.setText( stringBuilder );
    }

    public void updateData( List< LocusBean > beans, Date date ) {
        mBeans = beans;
        currentDate = date;
        // Clearing the old entries and the running height makes repeated calls rebuild the list
        // rather than append to it.
        linearLayout.removeAllViews();
        viewHeight = 0;
        for ( int i = 0; i < beans.size(); i++ ) {
            addItem( beans.get( i ), i );
        }
        // date must be non-null, because formatterDate reads it.
        formatterDate();
        // With an empty list viewHeight stays 0, so the root layout gets zero height.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, viewHeight );
        getChildAt( 0 ).setLayoutParams( llp );
    }

    /**
     * Left-pads a single-digit value with one zero: 5 gives "05", and 12 stays "12".
     */
    private String format( int x ) {
        String s = "" + x;
        if ( s.length() == 1 )
            s = "0" + s;
        return s;
    }

    /**
     * Each callback receives the bean at the clicked entry's position; play is triggered from the
     * picture area.
     */
    public interface OnItemClick {
        public void play( LocusBean locusBean );

        public void share( LocusBean locusBean );

        public void detail( LocusBean locusBean );
    }

    public void setOnItemClick( OnItemClick onItemClick ) {
        this.onItemClick = onItemClick;
    }

    public OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick( View view ) {
            int position = 0;
            // A null tag fails the unboxing and a non-Integer tag fails the cast; both cases end
            // in the catch, and the click is dropped.
            try {
                position = (Integer) view.getTag();
            } catch ( Exception e ) {
                return;
            }
            // Only the three ids tagged in setItemData reach a callback, and clicks made before
            // setOnItemClick do nothing.
            switch ( view.getId() ) {
            case R.id.picFl:
                if ( onItemClick != null ) {
                    onItemClick.play( mBeans.get( position ) );
                }
                break;
            case R.id.detailLl:
                if ( onItemClick != null ) {
                    onItemClick.detail( mBeans.get( position ) );
                }
                break;
            case R.id.shareLl:
                if ( onItemClick != null ) {
                    onItemClick.share( mBeans.get( position ) );
                }
                break;
            default:
                break;
            }
        }
    };

}
