/*
 * Builds a food sales sheet for a time range from two lists of FoodSellDetail rows, single items
 * and combos, and exposes them as one flat array for paging and sorting. Reading fills details and
 * comboDetails, then rebuilds the all array. The versioned read also appends three totals rows,
 * while the unversioned read does not. list turns a window of all into strings, 19 per row. sort
 * reorders the single-item rows, using the sheet itself as the Comparator keyed by the stored
 * sortType. Writes store only the time range and the two lists.
 */
package com.px.order;

import com.chen.io.DataInput;
import com.chen.io.DataOutput;
import com.chen.util.NumTool;
import com.chen.util.Saveable;

import java.util.Arrays;
import java.util.Comparator;

public class FoodSellSheet extends Saveable<FoodSellSheet>
implements Comparator<FoodSellDetail>{
	public static final FoodSellSheet READER=new FoodSellSheet();
	protected long startTime=0L;
	protected long endTime=0L;
	private FoodSellDetail[] details;
	private FoodSellDetail[] comboDetails;
	/**
	 * Display array derived on read from details and comboDetails. The setters do not rebuild it,
	 * so list and size keep showing what was last read.
	 */
	private FoodSellDetail[] all;

	@Override
	public FoodSellSheet newObject() {
		return new FoodSellSheet();
	}

	@Override
	public FoodSellSheet[] newArray(int size) {
		return new FoodSellSheet[size];
	}
	
	@Override
	public boolean write(DataOutput dout) {
		boolean ok=false;
		try{
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			Saveable.writeSaveableArray(dout, details);
			Saveable.writeSaveableArray(dout, comboDetails);
			ok=true;
		}catch(Throwable err){
			
		}
		return ok;
	}

	@Override
	public boolean read(DataInput din) {
		boolean ok=false;
		try{
			startTime=din.readLong();
			endTime=din.readLong();
			details=FoodSellDetail.READER.readArray(din);
			comboDetails=FoodSellDetail.READER.readArray(din);
			// The version-free read builds all from the two lists only, with no totals rows.
			all=FoodSellDetail.READER.mergeArray(details, comboDetails);
			ok=true;
		}catch(Throwable err){
			
		}
		return ok;
	}
	
	@Override
	public boolean read(DataInput in,int version) {
		boolean ok=false;
		try{
			startTime=in.readLong();
			endTime=in.readLong();
			details=FoodSellDetail.READER.readArray(in,version);
			comboDetails=FoodSellDetail.READER.readArray(in,version);
			
			// Totals rows: singleTotal and comboTotal each sum their own list, then allTotal sums
			// those two. For example, details with real 10 and 20 plus one combo with real 5 give
			// 30, 5 and 35. Their ids stay empty and their price stays 0 because addValue skips
			// price.
			FoodSellDetail singleTotal=new FoodSellDetail();
			FoodSellDetail comboTotal=new FoodSellDetail();
			FoodSellDetail allTotal=new FoodSellDetail();
			
			singleTotal.setFoodName("单菜合计");
			comboTotal.setFoodName("套餐合计");
			allTotal.setFoodName("全部合计");
			
			// A null list adds nothing, leaving its total at zero.
			if(details!=null) {
				for(int i=0;i<details.length;i++) {
					singleTotal.addValue(details[i]);
				}
			}
			if(comboDetails!=null) {
				for(int i=0;i<comboDetails.length;i++) {
					comboTotal.addValue(comboDetails[i]);
				}
			}
			
			allTotal.addValue(singleTotal);
			allTotal.addValue(comboTotal);
			
			//明细之后追加三行合计
			all=FoodSellDetail.READER.mergeArray(
					FoodSellDetail.READER.mergeArray(details, comboDetails),
					new FoodSellDetail[]{singleTotal,comboTotal,allTotal});
			ok=true;
		}catch(Throwable err){
			
		}
		return ok;
	}

	@Override
	public boolean write(DataOutput dout,int version) {
		boolean ok=false;
		try{
			dout.writeLong(startTime);
			dout.writeLong(endTime);
			Saveable.writeSaveableArray(dout, details,version);
			Saveable.writeSaveableArray(dout, comboDetails,version);
			ok=true;
		}catch(Throwable err){
			
		}
		return ok;
	}

	public FoodSellDetail[] getComboDetails() {
		return comboDetails;
	}

	public void setComboDetails(FoodSellDetail[] comboDetails) {
		this.comboDetails = comboDetails;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public FoodSellDetail[] getDetails() {
		return details;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	
	public void setDetails(FoodSellDetail[] details) {
		this.details=details;
	}
	
	/**
	 * Current sort key, 0 at start. compare returns 0 for key 0 and for any key outside 1 to 12.
	 */
	private int sortType;
	/**
	 * Sorting reorders the single-item rows, which lead the merged all array used by list; combo
	 * and totals rows keep their place after them. Sorting is skipped when the requested type is
	 * already the current one.
	 */
	public void sort(int sortType){
		// size() > 0 guarantees that all exists as the copy target. Asking for the current key
		// again does nothing, including 0 on a fresh sheet, so re-sorting changed details needs a
		// different key first. Arrays.sort on objects is stable, so rows with equal keys keep
		// their relative order.
		if(details!=null&&size()>0&&this.sortType!=sortType){
			this.sortType=sortType;
			Arrays.sort(details,this);
			System.arraycopy(details,0,all,0,details.length);
		}
	}
	
	public int size(){
		return all==null?0:all.length;
	}

	//每行19列
	public String[] list(int start,int size){
		String[] ss;
		// Returns an empty array when start is past the end or size is not positive. Otherwise the
		// window is clipped to the end: for example, start 8 and size 5 over 10 rows yields rows 8
		// and 9, which is 38 strings.
		if(all==null||start>=all.length||size<=0){
			ss=new String[0];
		}else{
			int end=Math.min(size+start, all.length);
			ss=new String[(end-start)*19];
			for(int i=start,off=0;i<end;i++){
				FoodSellDetail fd=all[i];
				// Column order per row is id, name, type, quantity, price, three combo figures,
				// need, real, discount, gift, five breakdown discounts, free, credit. Adding or
				// removing a column must also change the 19 in the array size above.
				ss[off++]=fd.getFoodId();
				ss[off++]=fd.getFoodName();
				ss[off++]=fd.getFoodType();
				
				ss[off++]=NumTool.floatString(fd.getNum());
				ss[off++]=NumTool.floatString(fd.getPrice());
				
				
				ss[off++]=NumTool.floatString(fd.getComboNum());
				ss[off++]=NumTool.floatString(fd.getComboNeed());
				ss[off++]=NumTool.floatString(fd.getComboReal());
				
				ss[off++]=NumTool.floatString(fd.getNeed());
				ss[off++]=NumTool.floatString(fd.getReal());
				ss[off++]=NumTool.floatString(fd.getDiscount());
				ss[off++]=NumTool.floatString(fd.getGift());
				
				ss[off++]=NumTool.floatString(fd.getVipDiscount());
				ss[off++]=NumTool.floatString(fd.getPartDiscount());
				ss[off++]=NumTool.floatString(fd.getFullDiscount());
				ss[off++]=NumTool.floatString(fd.getSingleDiscount());
				ss[off++]=NumTool.floatString(fd.getComboDiscount());
				
				ss[off++]=NumTool.floatString(fd.getFree());
				ss[off++]=NumTool.floatString(fd.getCredit());
			}
		}
		return ss;
	}

	/**
	 * Compares by the field sortType selects: keys 1 to 3 compare text by String order, and keys 4
	 * to 12 compare numbers with Float.compare. The order is always ascending.
	 */
	@Override
	public int compare(FoodSellDetail tran0, FoodSellDetail tran1) {
		int compare=0;
		switch(sortType){
		case 1:
			compare=tran0.getFoodId().compareTo(tran1.getFoodId());
			break;
		case 2:
			compare=tran0.getFoodName().compareTo(tran1.getFoodName());
			break;
		case 3:
			compare=tran0.getFoodType().compareTo(tran1.getFoodType());
			break;
		case 4:
			compare=Float.compare(tran0.getNum(), tran1.getNum());
			break;
		case 5:
			compare=Float.compare(tran0.getPrice(), tran1.getPrice());
			break;
		case 6:
			compare=Float.compare(tran0.getComboNum(), tran1.getComboNum());
			break;
		case 7:
			compare=Float.compare(tran0.getComboNeed(), tran1.getComboNeed());
			break;
		case 8:
			compare=Float.compare(tran0.getComboReal(), tran1.getComboReal());
			break;
		case 9:
			compare=Float.compare(tran0.getNeed(), tran1.getNeed());
			break;
		case 10:
			compare=Float.compare(tran0.getReal(), tran1.getReal());
			break;
		case 11:
			compare=Float.compare(tran0.getDiscount(), tran1.getDiscount());
			break;
		case 12:
			compare=Float.compare(tran0.getGift(), tran1.getGift());
			break;
		}
		return compare;
	}
}
