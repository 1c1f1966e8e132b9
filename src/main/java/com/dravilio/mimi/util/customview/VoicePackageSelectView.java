/*
 * Builds a selectable list of voice packages: open groups the flat package list into one block per
 * language, and shows each voice type as a row of a name cell, a standard-definition cell and a
 * high-definition cell. convertData turns runs of same-language entries into VoiceItems whose
 * voices list holds a triple per type, with placeholders padding missing qualities. createItemView
 * and createLineView then read that list in threes. Cells for real packages carry a running
 * package number, and tapping a selectable cell toggles it and adds or removes that number in
 * indexs, which getIndexs returns. setSelect simulates a tap on a standard-definition cell by
 * walking the child indexes the builders lay out.
 */
package com.dravilio.mimi.util.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilio.fastdevelop.utils.FDToastUtil;
import com.dravilio.fastdevelop.utils.FDUnitUtil;
import com.dravilio.mimi.map.drawnmap.offline.PackageItem;
import com.dravilio.mimi.map.drawnmap.voice.VoiceItem;
import com.dravilio.mimi.map.drawnmap.voice.VoiceType;
import com.dravilio.mimi.util.ViewUtil;
import com.t20000.lvji.R;

import java.util.ArrayList;
import java.util.List;

public class VoicePackageSelectView extends LinearLayout {
    Context mContext;
    List< PackageItem > datas;
    /**
     * Running number given to package cells as they are built; it rises only for cells whose
     * is_Add is non-empty, meaning entries taken from the input list rather than placeholders.
     */
    int packageindex = 0;
    /**
     * Package numbers of the currently selected cells; onClickListener keeps duplicates out.
     */
    List< Integer > indexs = new ArrayList< Integer >();

    public VoicePackageSelectView( Context context ) {
        super( context );
        this.mContext = context;
        init();
    }

    public VoicePackageSelectView( Context context, AttributeSet attrs ) {
        super( context, attrs );
        this.mContext = context;
        init();
    }

    public List< Integer > getIndexs() {
        return indexs;
    }

    private void init() {
        // Every type row is 50 dp high.
        itemHeight = FDUnitUtil.dp2px( getContext(), 50 );
        setOrientation( VERTICAL );
    }

    public void open( List< PackageItem > list ) {
        // convertData must run before setData, because setData builds its views from allItems.
        convertData( list );
        setVisibility( VISIBLE );
        setData();

    }

    private void convertData( List< PackageItem > datas ) {
        try {
            this.datas = datas;
            int index = 0;
            if ( this.datas != null && this.datas.size() > 0 ) {
                // allItems is replaced only for a non-empty list. For a null list, datas.size()
                // below throws, and the catch at the end absorbs the exception.
                allItems = new ArrayList< VoiceItem >();
            }

            // the inner loop advances index past every entry of the same language
            while ( index < datas.size() ) {
                VoiceItem mVoiceItem = new VoiceItem();
                // Grouping merges only adjacent entries, so all entries of one language must be
                // contiguous in the list to land in one VoiceItem.
                mVoiceItem.setLan_id( datas.get( index ).getLan_id() );

                mVoiceItem.setLan_name( datas.get( index ).getLan_name() );
                // For the entries (A,t1,"0"), (A,t1,"1"), (A,t2,"1") this yields the t1 header, t1
                // standard and t1 high, then the t2 header, a standard placeholder and t2 high.
                List< VoiceType > voices = new ArrayList<>();
                VoiceType mOldVoiceType = null;
                while ( index < datas.size() && mVoiceItem.getLan_id().equals( datas.get( index ).getLan_id() ) ) {
                    // A new type starts a triple with a header VoiceType whose is_Add is "0"; it
                    // feeds the grey name cell.
                    if ( mOldVoiceType == null || !datas.get( index ).getType_id().equals( mOldVoiceType.getType_id() ) ) {
                        VoiceType mVoiceType1 = new VoiceType();
                        mVoiceType1.setType_id( datas.get( index ).getType_id() );
                        mVoiceType1.setType_name( datas.get( index ).getType_name() );
                        mVoiceType1.setType_icon( datas.get( index ).getQuality() );
                        mVoiceType1.setIs_Add( "0" );
                        voices.add( mVoiceType1 );

                        // Quality "0" fills the standard slot and consumes the entry. Otherwise a
                        // placeholder with icon "0" and an empty is_Add takes the slot, and the
                        // entry is left for the high-slot check.
                        if ( "0".equals( datas.get( index ).getQuality() ) ) {
                            VoiceType mVoiceType = new VoiceType();
                            mVoiceType.setType_id( datas.get( index ).getType_id() );
                            mVoiceType.setType_name( datas.get( index ).getType_name() );
                            mVoiceType.setType_icon( datas.get( index ).getQuality() );
                            mVoiceType.setIs_Add( datas.get( index ).getIsAdd() );
                            voices.add( mVoiceType );
                            index++;
                            mOldVoiceType = mVoiceType;
                        } else {
                            VoiceType mVoiceType = new VoiceType();
                            mVoiceType.setType_id( datas.get( index ).getType_id() );
                            mVoiceType.setType_name( datas.get( index ).getType_name() );
                            mVoiceType.setType_icon( "0" );
                            mVoiceType.setIs_Add( "" );
                            voices.add( mVoiceType );
                            mOldVoiceType = mVoiceType;
                        }

                    }

                    // 正常,高清
                    if ( index < datas.size() && mVoiceItem.getLan_id().equals( datas.get( index ).getLan_id() )
                            && datas.get( index ).getType_id().equals( mOldVoiceType.getType_id() ) ) {
                        // Quality "1" of the same type fills the high slot. Anything else gets a placeholder and
                        // keeps the entry for the next pass.
                        if ( "1".equals( datas.get( index ).getQuality() ) ) {
                            VoiceType mVoiceType = new VoiceType();
                            mVoiceType.setType_id( datas.get( index ).getType_id() );
                            mVoiceType.setType_name( datas.get( index ).getType_name() );
                            mVoiceType.setType_icon( datas.get( index ).getQuality() );
                            mVoiceType.setIs_Add( datas.get( index ).getIsAdd() );
                            voices.add( mVoiceType );
                            index++;
                            mOldVoiceType = mVoiceType;
                        } else {
                            VoiceType mVoiceType = new VoiceType();
                            mVoiceType.setType_id( mOldVoiceType.getType_id() );
                            mVoiceType.setType_name( mOldVoiceType.getType_name() );
                            mVoiceType.setType_icon( "1" );
                            mVoiceType.setIs_Add( "" );
                            voices.add( mVoiceType );
                            mOldVoiceType = mVoiceType;

                        }

                    } else {
                        // The next entry belongs to another type or language, or the list has
                        // ended, so the high slot gets a placeholder.
                        VoiceType mVoiceType = new VoiceType();
                        mVoiceType.setType_id( mOldVoiceType.getType_id() );
                        mVoiceType.setType_name( mOldVoiceType.getType_name() );
                        mVoiceType.setType_icon( "1" );
                        mVoiceType.setIs_Add( "" );
                        voices.add( mVoiceType );
                        mOldVoiceType = mVoiceType;
                    }
                }

                mVoiceItem.setVoices( voices );
                allItems.add( mVoiceItem );
            }
        } catch ( Exception e ) {
            // Any exception, such as a null id reaching equals, is only logged, and allItems keeps
            // whatever was built up to that point.
            e.printStackTrace();
        }


    }

    private int getResouceId( int index ) {
        int id = 0;
        // Language badges cycle through five backgrounds: position 7 gives 7 % 5 = 2, the third
        // icon.
        switch ( index % 5 ) {
        case 0:
            id = R.drawable.lan_ico_1;
            break;
        case 1:
            id = R.drawable.lan_ico_2;
            break;
        case 2:
            id = R.drawable.lan_ico_3;
            break;
        case 3:
            id = R.drawable.lan_ico_4;
            break;
        case 4:
            id = R.drawable.lan_ico_5;
            break;

        }
        return id;
    }

    private List< VoiceItem > allItems;

    private int itemHeight;
    /**
     * Cells per type row: name, standard and high.
     */
    private int lineCount = 3;
    private int voiceCount = lineCount - 1;

    public void hide() {
        setVisibility( GONE );
    }

    private int currentLine = 0;
    private int currentItem = 0;

    /**
     * One block per language in allItems order; the position also picks the badge background.
     */
    private void setData() {
        if ( allItems != null ) {
            for ( int i = 0; i < allItems.size(); i++ ) {
                createItemView( i, allItems.get( i ) );
            }

        }
    }

    public void setSelect( int line, int child ) {
        // Each language adds its block and then a divider, so language n sits at child index 2n.
        LinearLayout view = (LinearLayout) getChildAt( line * 2 );
        LinearLayout itemView = (LinearLayout) view.findViewById( R.id.type_ll );
        // Inside type_ll a divider comes before every row except the first, so row n sits at index
        // 2n.
        LinearLayout itemViewChild = (LinearLayout) itemView.getChildAt( child * 2 );
        if ( itemViewChild != null ) {
            // Row children alternate between cell and spacer, so index 2 is the
            // standard-definition cell. The click toggles that cell rather than forcing it on.
            onClickListener.onClick( itemViewChild.getChildAt( 2 ) );
        }
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick( View v ) {
            currentTv = (TextView) v;
            currentTv.setSelected( !currentTv.isSelected() );
            // Cells without a tag, such as an already added cell reached through setSelect, only
            // flip their selected state.
            ItemTag itemTag = (ItemTag) currentTv.getTag();
            if ( itemTag != null ) {
                Integer d = itemTag.packageIndex;
                if ( currentTv.isSelected() ) {
                    currentTv.setTextColor( getContext().getResources().getColor( R.color.seleced_red ) );
                    if ( !indexs.contains( d ) ) {
                        indexs.add( d );
                    }
                } else {
                    currentTv.setTextColor( getContext().getResources().getColor( R.color.unseleced_grey ) );
                    if ( indexs.contains( d ) ) {
                        // d is an Integer, so this calls remove(Object) and removes that value,
                        // not the element at index d.
                        indexs.remove( d );
                    }
                }
            }
        }

    };


    private TextView currentTv;

    /**
     * Identifies a cell: the language position, the index into that language's voices list, and
     * the package number, or -1 for name cells.
     */
    private class ItemTag {
        public int itemPosition, childPosition, packageIndex;

    }

    private int createItemView( int position, VoiceItem voiceItem ) {
        List< VoiceType > voices = voiceItem.getVoices();
        // Each type row uses three voices, so 6 voices give 2 rows; the integer division leaves
        // out any trailing incomplete triple.
        int line = voices.size() / 3;
        LinearLayout itemMainLl = (LinearLayout) LayoutInflater.from( getContext() ).inflate( R.layout.item_voice_package_select, null );
        addView( itemMainLl );

        // A 1 dp grey rule follows each language block, which is why setSelect steps by two.
        View div = new View( getContext() );
        div.setBackgroundColor( Color.parseColor( "#e0e0e0" ) );
        LinearLayout.LayoutParams divLp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, FDUnitUtil.dp2px( getContext(), 1 ) );
        div.setLayoutParams( divLp );
        addView( div );
        TextView lanTv = (TextView) itemMainLl.findViewById( R.id.lan_tv );
        lanTv.setBackgroundResource( getResouceId( position ) );
        String name = "";
        if ( voiceItem.getLan_name() != null && voiceItem.getLan_name().length() > 0 ) {
            // The badge shows the first character of the language name, or nothing when the name
            // is null or empty.
            name = voiceItem.getLan_name().substring( 0, 1 );
        }
        lanTv.setText( name );
        lanTv.setTextColor( getContext().getResources().getColor( R.color.white ) );
        lanTv.setGravity( Gravity.CENTER );
        LinearLayout itemTypeLl = (LinearLayout) itemMainLl.findViewById( R.id.type_ll );

        for ( int i = 0; i < line; i++ ) {
            ItemTag itemTag = new ItemTag();
            itemTag.itemPosition = position;
            itemTag.childPosition = i;
            // createLineView overwrites childPosition and packageIndex for each cell, so these
            // values serve only as starting defaults.
            itemTag.packageIndex = -1;
            if ( i == 0 ) {
                createLineView( i, itemTypeLl, itemTag, true );
            } else {
                createLineView( i, itemTypeLl, itemTag, false );
            }
        }
        return line;
    }

    private void createLineView( int position, LinearLayout item, ItemTag itemTag, boolean hasHead ) {

        LinearLayout itemLl = new LinearLayout( getContext() );
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, itemHeight );
        itemLl.setOrientation( LinearLayout.HORIZONTAL );
        itemLl.setGravity( Gravity.CENTER_VERTICAL );
        itemLl.setLayoutParams( lp );
        for ( int i = 0; i < lineCount; i++ ) {

            // Index into voices for this cell: row 1, column 2 gives 3 * 1 + 2 = 5.
            itemTag.childPosition = lineCount * position + i;
            // -1 marks the name column, which createChild renders as a grey label.
            itemTag.packageIndex = -1;
            VoiceType voiceType = allItems.get( itemTag.itemPosition ).getVoices().get( itemTag.childPosition );

            View childView;
            if ( i == 0 ) {
                childView = createChild( itemTag, true, voiceType.getType_name() );
            } else {
                if ( i == 1 ) {
                    itemTag.packageIndex = packageindex;
                    // The cell takes the already-added style when is_Add is "1".
                    childView = createChild( itemTag, "1".equals( voiceType.getIs_Add() ), getResources().getString( R.string.standard_definition ) );
                    // Placeholders have an empty is_Add, so they stay INVISIBLE, which keeps the
                    // columns aligned, and they do not advance the package number.
                    if ( !voiceType.getIs_Add().isEmpty() ) {
                        packageindex++;
                        childView.setVisibility( View.VISIBLE );
                    } else {
                        childView.setVisibility( View.INVISIBLE );
                    }
                } else {
                    itemTag.packageIndex = packageindex;
                    childView = createChild( itemTag, "1".equals( voiceType.getIs_Add() ), getResources().getString( R.string.high_definition ) );
                    if ( !voiceType.getIs_Add().isEmpty() ) {
                        packageindex++;
                        childView.setVisibility( View.VISIBLE );
                    } else {
                        childView.setVisibility( View.INVISIBLE );
                    }
                }
            }

            itemLl.addView( childView );

            // A weight-1 spacer after every cell spreads the three fixed-width cells across the
            // row.
            View div = createDivChild();
            itemLl.addView( div );

        }
        // Every row after the first gets a 1 dp rule above it inside type_ll.
        if ( position != 0 ) {
            View div = new View( getContext() );
            div.setBackgroundColor( Color.parseColor( "#e0e0e0" ) );
            LinearLayout.LayoutParams divLp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, FDUnitUtil.dp2px( getContext(), 1 ) );
            div.setLayoutParams( divLp );
            item.addView( div );
        }
        item.addView( itemLl );

    }

    private View createDivChild() {
        View div = new View( getContext() );
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT );
        p.weight = 1;
        div.setLayoutParams( p );
        return div;
    }

    private View createChild( final ItemTag itemTag, boolean isHead, String text ) {
        TextView tv = new TextView( getContext() );
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams( FDUnitUtil.dp2px( mContext, 76 ), FDUnitUtil.dp2px( mContext, 34 ) );
        // Name cells are grey and left-aligned, with a listener that does nothing on tap.
        if ( itemTag.packageIndex == -1 ) {
            // 灰色的名字
            tv.setGravity( Gravity.CENTER_VERTICAL | Gravity.LEFT );
            tv.setTextColor( Color.parseColor( "#a0a0a0" ) );
            tv.setOnClickListener( new OnClickListener() {
                @Override
                public void onClick( View v ) {
                }

            } );
        } else if ( !isHead && !text.equals( "" ) ) {
            // 没有下载
            ItemTag itemTag1 = new ItemTag();
            // The caller's ItemTag is reused and mutated for every cell in the row, so each
            // selectable cell stores its own copy.
            itemTag1.itemPosition = itemTag.itemPosition;
            itemTag1.childPosition = itemTag.childPosition;
            itemTag1.packageIndex = itemTag.packageIndex;
            tv.setTag( itemTag1 );
            tv.setGravity( Gravity.CENTER );
            tv.setBackgroundResource( R.drawable.select_download_btn_bg );
            ViewUtil.setTextViewColor( getContext(), tv, R.drawable.select_voice_textcolor );
            // The shared listener toggles the selection and updates indexs.
            tv.setOnClickListener( onClickListener );
        } else {
            // Already-added cells, and any cell with empty text, use the downloaded style and only
            // show a toast when tapped.
            tv.setGravity( Gravity.CENTER );
            tv.setTextColor( getContext().getResources().getColor( R.color.seleced_red ) );
            tv.setBackgroundResource( R.drawable.have_download_btn );
            tv.setOnClickListener( new OnClickListener() {

                @Override
                public void onClick( View arg0 ) {
                    FDToastUtil.show( mContext, "已经下载过，不需要再添加下载" );
                }
            } );
        }
        tv.setText( text );
        tv.setLayoutParams( p );
        tv.setSingleLine( true );
        tv.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 );
        tv.setFocusable( true );
        // Every cell starts unselected, and onClickListener's toggle relies on that starting
        // state.
        tv.setSelected( false );
        return tv;
    }
}
