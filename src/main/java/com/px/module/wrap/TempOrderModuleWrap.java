/*
 * Forwards temporary-order calls to a TempOrderModule delegate installed by setWrapModule. Until
 * one is set, each int method returns 0, genSerial and listTempOrder return null, and the void
 * methods do nothing.
 */
package com.px.module.wrap;

import com.chen.module.ModuleWrap;
import com.px.module.TempOrderModule;
import com.px.order.ServerOrder;

public class TempOrderModuleWrap extends ModuleWrap implements TempOrderModule {

    private TempOrderModule wrapModule = null;

    private TempOrderModule getWrapModule() {
            return wrapModule;
    }

    @Override
    public void setWrapModule(com.chen.module.Module wrapModule) {
        // A module that is not a TempOrderModule makes this cast throw ClassCastException, so the
        // delegate stays as it was.
        this.wrapModule = (TempOrderModule) wrapModule;
    }

    @Override
    public void onAllModuleAdded() {

    }

	@Override
	public int addTempOrder(ServerOrder order){
TempOrderModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.addTempOrder(order):0;
}
	@Override
	public void checkDayID(long time){
TempOrderModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.checkDayID(time);
}
}
	@Override
	public int delTempOrder(int  serialId){
TempOrderModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.delTempOrder(serialId):0;
}
	@Override
	public java.lang.String genSerial(){
TempOrderModule mmodule=this.getWrapModule();
// Without a delegate no serial is generated and callers receive null, not an empty string.
return mmodule!=null?     mmodule.genSerial(): null;
}
	@Override
	public ServerOrder[] listTempOrder(int  start,int  size){
TempOrderModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.listTempOrder(start,size): null;
}
	@Override
	public int size(){
TempOrderModule mmodule=this.getWrapModule();
return mmodule!=null?     mmodule.size():0;
}
	@Override
	public void updateTempSerialId(boolean  flag){
TempOrderModule mmodule=this.getWrapModule();
if(mmodule!=null){


mmodule.updateTempSerialId(flag);
}
}

}
