/*
 * Records in a bit set which progress stages (1 to 7) were reported through notifyMessage.
 * getNotifyMessage turns progress since a given step into a percentage increment in units of five,
 * a localized label and the step reached. reset clears the flags so the listener can track a new
 * run.
 */
package jet.web.dhtml.listener;

import java.util.BitSet;
import java.util.Hashtable;

import jet.rptservice.api.ScheduleListener;
import jet.server.util.nls.PropertyMessageResourcesFactory;

public class OpenReportStatusListener implements ScheduleListener {
	
	
	//各阶段标志
	BitSet flags = new BitSet(8);
	
	//各阶段所占的进度比例
	static int stepSizes[] = {5, 5, 5, 10, 5, 10, 10, 50};
	
	/**
	 * Message keys indexed by step, looked up through messageFactory for the label.
	 */
	static String [] stepMessageKeys = {"31012726", "31012727", "31012728", "31012729","31012730","31012731","31012732","31012733"};	
	
	PropertyMessageResourcesFactory messageFactory;

	
	public OpenReportStatusListener(PropertyMessageResourcesFactory messageFactory){
		this.messageFactory = messageFactory;
	}
	
	public void reset(){
		flags.clear();
	}
	
	/**
	 * Scans downward from 7 to fromStep+1 and keeps the lowest set step as endStep, returning null
	 * if none is set. For example, with fromStep 0 and flags 3 and 5 set, endStep is 3 and the sum
	 * is 5+5+5=15. That gives add_percent5 "3", and lastStep "3" can be passed back as the next
	 * fromStep.
	 */
	public Hashtable getNotifyMessage(int fromStep){
		int step = 7;
		int endStep = fromStep;
		for(;step>fromStep; step--){
			if(flags.get(step)){
				endStep = step;
			}
		}
		if(endStep==fromStep){
			return null;
		}
		Hashtable info = new Hashtable();
		int runStep = 0;
		//从前一步骤结束到现在的一共为从前一步骤开始到现在的和
		for(int i = fromStep; i < endStep; i++){
			// stepSizes add up to 100, so a full run gives a total add_percent5 of 20.
			runStep += stepSizes[i];
		}
		info.put("add_percent5", "" + runStep/5);
		info.put("label", messageFactory.getMessage(stepMessageKeys[endStep]));
		info.put("lastStep", "" + endStep);
		return info;
	}


	
	/* (non-Javadoc)
	 * @see jet.rptservice.api.ScheduleListener#notifyMessage(int)
	 */
	public synchronized void notifyMessage(int step) {
		// Only steps 1 to 7 set a flag; any other value is ignored, so bit 0 is never set.
		switch(step){
		case 1:
			flags.set(1);
			break;
		case 2:
			flags.set(2);
			break;
		case 3:
			flags.set(3);
			break;
		case 4:
			flags.set(4);
			break;
		case 5:
			flags.set(5);
			break;
		case 6:
			flags.set(6);
			break;
		case 7:
			flags.set(7);
			break;
		default:
			break;
		
		}
	}


}
