/*
 * Carries nine lists of SelectionContactsItemLV and moves them through Android Parcels.
 * writeToParcel writes the lists in a fixed order and the Parcel constructor reads them back in
 * that same order, so any added, removed or reordered list must change in both places; CREATOR is
 * how Android rebuilds an instance from the parcel.
 */
package com.dravilio.mimi.bean.json;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravilio.mimi.bean.adapter.SelectionContactsItemLV;

import java.util.ArrayList;
import java.util.List;

public class BlackListObjJS implements Parcelable {
	private List<SelectionContactsItemLV> book;
	private List<SelectionContactsItemLV> circle;
	private List<SelectionContactsItemLV> circle_he;
	private List<SelectionContactsItemLV> skill;
	private List<SelectionContactsItemLV> card;
	private List<SelectionContactsItemLV> credit;
	private List<SelectionContactsItemLV> signature;
	private List<SelectionContactsItemLV> area;
	private List<SelectionContactsItemLV> one_card;

	public List<SelectionContactsItemLV> getBook() {
		return book;
	}

	public void setBook(List<SelectionContactsItemLV> book) {
		this.book = book;
	}

	public List<SelectionContactsItemLV> getCircle() {
		return circle;
	}

	public void setCircle(List<SelectionContactsItemLV> circle) {
		this.circle = circle;
	}

	public List<SelectionContactsItemLV> getCircle_he() {
		return circle_he;
	}

	public void setCircle_he(List<SelectionContactsItemLV> circle_he) {
		this.circle_he = circle_he;
	}

	public List<SelectionContactsItemLV> getSkill() {
		return skill;
	}

	public void setSkill(List<SelectionContactsItemLV> skill) {
		this.skill = skill;
	}

	public List<SelectionContactsItemLV> getCard() {
		return card;
	}

	public void setCard(List<SelectionContactsItemLV> card) {
		this.card = card;
	}

	public List<SelectionContactsItemLV> getCredit() {
		return credit;
	}

	public void setCredit(List<SelectionContactsItemLV> credit) {
		this.credit = credit;
	}

	public List<SelectionContactsItemLV> getSignature() {
		return signature;
	}

	public void setSignature(List<SelectionContactsItemLV> signature) {
		this.signature = signature;
	}

	public List<SelectionContactsItemLV> getArea() {
		return area;
	}

	public void setArea(List<SelectionContactsItemLV> area) {
		this.area = area;
	}

	public List<SelectionContactsItemLV> getOne_card() {
		return one_card;
	}

	public void setOne_card(List<SelectionContactsItemLV> one_card) {
		this.one_card = one_card;
	}

	/**
	 * Leaves all nine lists null; only the Parcel constructor allocates them.
	 */
	public BlackListObjJS() {
	}

	/**
	 * Each list is allocated before readList because readList adds into the list it is given, and
	 * the order matches writeToParcel, so for example the third list read is always circle_he. The
	 * class loader of SelectionContactsItemLV lets readList find that class when it rebuilds
	 * elements. A list written as null comes back as an empty list, not null.
	 */
	public BlackListObjJS(Parcel source) {
		book = new ArrayList<SelectionContactsItemLV>();
		source.readList(book, SelectionContactsItemLV.class
				.getClassLoader());

		circle = new ArrayList<SelectionContactsItemLV>();
		source.readList(circle, SelectionContactsItemLV.class.getClassLoader());

		circle_he = new ArrayList<SelectionContactsItemLV>();
		source.readList(circle_he, SelectionContactsItemLV.class
				.getClassLoader());

		skill = new ArrayList<SelectionContactsItemLV>();
		source.readList(skill, SelectionContactsItemLV.class.getClassLoader());

		card = new ArrayList<SelectionContactsItemLV>();
		source.readList(card, SelectionContactsItemLV.class.getClassLoader());

		credit = new ArrayList<SelectionContactsItemLV>();
		source.readList(credit, SelectionContactsItemLV.class.getClassLoader());

		signature = new ArrayList<SelectionContactsItemLV>();
		source.readList(signature, SelectionContactsItemLV.class
				.getClassLoader());

		area = new ArrayList<SelectionContactsItemLV>();
		source.readList(area, SelectionContactsItemLV.class.getClassLoader());

		one_card = new ArrayList<SelectionContactsItemLV>();
		source.readList(one_card, SelectionContactsItemLV.class
				.getClassLoader());
	}

	/**
	 * 0 marks no special contents such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList writes each element with writeValue, so every element must be a type Parcel
		// can marshal, such as a Parcelable, or writing throws at runtime.
		dest.writeList(book);
		dest.writeList(circle);
		dest.writeList(circle_he);
		dest.writeList(skill);
		dest.writeList(card);
		dest.writeList(credit);
		dest.writeList(signature);
		dest.writeList(area);
		dest.writeList(one_card);
	}

	/**
	 * Android looks up this public static field by the name CREATOR, so renaming it breaks
	 * unparcelling.
	 */
	public static final Parcelable.Creator<BlackListObjJS> CREATOR = new Parcelable.Creator<BlackListObjJS>() {

		@Override
		public BlackListObjJS createFromParcel(Parcel source) {
			return new BlackListObjJS(source);
		}

		// Returns an array of the requested size filled with nulls.
		@Override
		public BlackListObjJS[] newArray(int size) {
			return new BlackListObjJS[size];
		}
	};

}
