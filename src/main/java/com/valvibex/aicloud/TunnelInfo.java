package com.valvibex.aicloud;

import com.teltario.natapi.NatNativeAPI;
import com.teltario.natnl.AppGlobalNatnlInstance;
import com.teltario.natnl.CalleeInfo;

public class TunnelInfo {
	
	public NetworkHeader callee;
	
	/**
	 * The callee of a tunnel made by the natnl package's NatnlHelper (callee stays null there).
	 */
	public CalleeInfo calleeInfo;
	
	public int callId;
	
	public long expTime;

	public int tnl_type;
    
    public int ua_type;
    
	/**
	 * the local http connection port
	 */
	public int localHttpPort;
	
	/**
	 * the local https connection port
	 */
	public int localHttpsPort;
	
	public int localHttpDlPort;
	

	public TunnelInfo(){
		callee = null;
		// -1 means no call id has been assigned yet.
		callId = -1;
	}
	
	public TunnelInfo(NetworkHeader nw){
		callee = nw;
		callId = -1;
	}
	
	public TunnelInfo(NetworkHeader nw, int callId){
		callee = nw;
		this.callId = callId;
	}
	
	public TunnelInfo(CalleeInfo info, int callId){
		calleeInfo = info;
		this.callId = callId;
	}
	
	public CalleeInfo getCalleeInfo(){ return calleeInfo; }
	
	void setCallId(int val){ callId = val; }
	
	int getCallId(){ return callId; }
	
	void setNetworkHeader(NetworkHeader nw){ callee = nw; }
	
	NetworkHeader getNetworkHeader(){ return callee; }
	
	/**
	 * The monitor thread is created here but never started; the owner must start and later
	 * interrupt it.
	 */
	public Thread monitor = new Thread(){
		
		public void run(){
			AppGlobalVariable app_global = AppGlobalVariable.getInstance();
			NatnlHelper natn_helper = app_global.getNatnlHelper();
			
			while ( true ){
				if ( isInterrupted() ) break;
				
				// poll the tunnel status until it stops or turns abnormal
				int status = NatNativeAPI.NatReadTnlStatus(callId);
				
				switch ( status ){
				
				// Either status ends polling: hang up the callee once and let the thread finish.
				case 60000009:
				case 60000010:
					if (calleeInfo != null)
						AppGlobalNatnlInstance.getInstance().getNatnlHelper().hangupCall(calleeInfo);
					else
						natn_helper.hangupCall(callee);
					return;
				default:
					break;
					
				}
				
			}
			
		}
		
	};

	
}
