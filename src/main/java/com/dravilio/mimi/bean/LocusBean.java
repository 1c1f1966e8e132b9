/*
 * Holds one locus record (fourteen text fields, a mood list, a location list and an address) and
 * moves it across Android parcels. writeToParcel writes the fourteen strings, then the two lists,
 * then the address's own fields. The Parcel constructor reads them back in exactly that order, so
 * the two methods must always be changed together. CREATOR is the hook Android uses to rebuild an
 * instance, and it delegates to that constructor. The setters store the lists and address by
 * reference.
 */
package com.dravilio.mimi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravilio.mimi.bean.json.AddressItemJS;
import com.dravilio.mimi.bean.json.LoactionItemJS;
import com.dravilio.mimi.bean.json.LocusMoodsItemJS;

import java.util.ArrayList;
import java.util.List;

public class LocusBean implements Parcelable
{
	/**
	 * Android looks up this public static field by name when unparcelling. createFromParcel hands
	 * the parcel to the Parcel constructor, and newArray only sizes a typed array.
	 */
	public static final Parcelable.Creator<LocusBean> CREATOR = new Parcelable.Creator<LocusBean>()
	{

		@Override
		public LocusBean createFromParcel(Parcel source)
		{
			return new LocusBean(source);
		}

		@Override
		public LocusBean[] newArray(int size)
		{
			return new LocusBean[size];
		}
	};

	private String date;
	private String square_id;

	public String getSquare_id()
	{
		return square_id;
	}

	public void setSquare_id( String square_id )
	{
		this.square_id = square_id;
	}

	public String getVoice_suffix()
	{
		return voice_suffix;
	}

	public void setVoice_suffix( String voice_suffix )
	{
		this.voice_suffix = voice_suffix;
	}

	private String location;
	private String moods;
	private List<LocusMoodsItemJS> moodsList;
	private List<LoactionItemJS> locationList;
	/**
	 * Must be non-null before parcelling, because writeToParcel calls its writeToParcel directly
	 * with no null marker.
	 */
	private AddressItemJS address;

	public String getLocation()
	{
		return location;
	}

	public void setLocation( String location )
	{
		this.location = location;
	}

	public String getMoods()
	{
		return moods;
	}

	public void setMoods( String moods )
	{
		this.moods = moods;
	}

	public List<LocusMoodsItemJS> getMoodsList()
	{
		return moodsList;
	}

	public void setMoodsList( List<LocusMoodsItemJS> moodsList )
	{
		this.moodsList = moodsList;
	}

	public List<LoactionItemJS> getLocationList()
	{
		return locationList;
	}

	public void setLocationList( List<LoactionItemJS> locationList )
	{
		this.locationList = locationList;
	}

	public AddressItemJS getAddress()
	{
		return address;
	}

	public void setAddress( AddressItemJS address )
	{
		this.address = address;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate( String date )
	{
		this.date = date;
	}

	public String getLocus_id()
	{
		return locus_id;
	}

	public void setLocus_id( String locus_id )
	{
		this.locus_id = locus_id;
	}

	public String getLocus_pic()
	{
		return locus_pic;
	}

	public void setLocus_pic( String locus_pic )
	{
		this.locus_pic = locus_pic;
	}

	public String getLocus_pic_suffix()
	{
		return locus_pic_suffix;
	}

	public void setLocus_pic_suffix( String locus_pic_suffix )
	{
		this.locus_pic_suffix = locus_pic_suffix;
	}

	public String getName()
	{
		return name;
	}

	public void setName( String name )
	{
		this.name = name;
	}

	public String getShare_url()
	{
		return share_url;
	}

	public void setShare_url( String share_url )
	{
		this.share_url = share_url;
	}

	public String getScenic_id()
	{
		return scenic_id;
	}

	public void setScenic_id( String scenic_id )
	{
		this.scenic_id = scenic_id;
	}

	public String getMap_id()
	{
		return map_id;
	}

	public void setMap_id( String map_id )
	{
		this.map_id = map_id;
	}

	public String getMap_picname()
	{
		return map_picname;
	}

	public void setMap_picname( String map_picname )
	{
		this.map_picname = map_picname;
	}

	public String getVoice()
	{
		return voice;
	}

	public void setVoice( String voice )
	{
		this.voice = voice;
	}

	private String locus_id;
	private String locus_pic;
	private String locus_pic_suffix;
	private String name;
	private String share_url;
	private String scenic_id;
	private String map_id;
	private String map_picname;
	private String voice;
	private String voice_suffix;

	public LocusBean()
	{
	}

	/**
	 * Reads in the same order writeToParcel writes. Swapping or skipping one read shifts every
	 * later field onto the wrong value.
	 */
	public LocusBean( Parcel source )
	{
		date = source.readString();
		square_id = source.readString();
		locus_id = source.readString();
		locus_pic = source.readString();
		locus_pic_suffix = source.readString();
		name = source.readString();
		share_url = source.readString();
		scenic_id = source.readString();
		map_id = source.readString();
		map_picname = source.readString();
		voice = source.readString();
		voice_suffix = source.readString();
		moods = source.readString();
		location = source.readString();

		// A fresh list is created because readList fills a list the caller supplies. The item
		// class's loader lets readList rebuild LocusMoodsItemJS elements.
		moodsList = new ArrayList<LocusMoodsItemJS>();
		source.readList( moodsList, LocusMoodsItemJS.class.getClassLoader() );

		locationList = new ArrayList<LoactionItemJS>();
		source.readList( locationList, LoactionItemJS.class.getClassLoader() );

		// The creator is called directly to match the bare writeToParcel call below. No class name
		// is written, so none must be read.
		address = AddressItemJS.CREATOR.createFromParcel( source );

	}

	@Override
	public int describeContents()
	{
		// Zero, because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags )
	{
		dest.writeString( date );
		dest.writeString( square_id );
		dest.writeString( locus_id );
		dest.writeString( locus_pic );
		dest.writeString( locus_pic_suffix );
		dest.writeString( name );
		dest.writeString( share_url );
		dest.writeString( scenic_id );
		dest.writeString( map_id );
		dest.writeString( map_picname );
		dest.writeString( voice );
		dest.writeString( voice_suffix );

		// moods and location come after the twelve id and media strings, mirroring the
		// constructor's read order.
		dest.writeString( moods );
		dest.writeString( location );

		// writeList writes each element with its type. Elements must be values Parcel can write,
		// such as Parcelables.
		dest.writeList( moodsList );
		dest.writeList( locationList );

		// The address writes its fields straight into dest with no header, which is why the reader
		// uses the creator rather than readParcelable.
		address.writeToParcel( dest, flags );

	}
}
