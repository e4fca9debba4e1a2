/*
 * Walks one ServerOrder through overridable hooks: the order itself, its single foods, then its
 * combos with each combo's details. Subclasses override the hooks, and a hook returning false
 * skips the part it opens; getRet gives subclasses a place to report a result.
 */
package com.px.order;

/**
 * 单据遍历访问者，用于标准化遍历单据信息数据
 */
public class ServerOrderTravoler{
	protected final ServerOrder order;
	public ServerOrderTravoler(ServerOrder order){
		this.order=order;
	}
	/**
	 * A null order calls no hook; otherwise endOrder runs even when startOrder refuses. Null foods
	 * still reach processFood, while null combos are skipped, and processComboFood returning false
	 * skips that combo's details.
	 */
	public final void processOrder(){
		if(order!=null){
			if(startOrder()){
				SingleOrder[] foods=order.getFoods();
				if(foods!=null){
					if(startFoods(foods)){
						int size=foods.length;
						for(int ii=0;ii<size;ii++){
							processFood(ii,foods[ii]);
						}
					}
				}
				ComboOrder[] combos=order.getComboFoods();
				if(combos!=null){
					if(startComboFoods(combos)){
						int size=combos.length;
						for(int ii=0;ii<size;ii++){
							ComboOrder co=combos[ii];
							if(co!=null){
								if(processComboFood(ii,co)){
									SingleOrder[] details=co.getDetails();
									if(details!=null){
										int dsize=details.length;
										for(int jj=0;jj<dsize;jj++){
											processComboDetail(co,jj,details[jj]);
										}
									}
								}
							}
						}
					}
				}
			}
			endOrder();
		}
	}
	protected boolean startOrder(){return true;}
	protected boolean startFoods(SingleOrder[] foods){return true;}
	protected boolean startComboFoods(ComboOrder[] combos){return true;}
	protected void endOrder(){}
	protected void processFood(int id,SingleOrder food){}
	protected boolean processComboFood(int id,ComboOrder combo){return true;}
	protected void processComboDetail(ComboOrder combo,int id,SingleOrder food){}
	public int getRet(){
		return 0;
	}
}
