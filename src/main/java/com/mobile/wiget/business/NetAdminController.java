/*
 * Wraps the native NetAdminJNIAPI singleton behind a lazily created singleton of its own. The
 * startup, closeup, seek and IP-change calls pass straight through and return the native result
 * code. NetAdminSetNotify hands the shared instance to the native side. FindServerNotifyFun relays
 * each server report to up to two listeners, a general delegate and a logon delegate, set
 * independently.
 */
package com.mobile.wiget.business;

import com.mobile.jni.NetAdminJNIAPI;

public class NetAdminController {

	private NetAdminControllerDelegate delegate;
	private NetAdminControllerDelegate logonControllerDelegate;

	private static NetAdminController instance=null;

	public static NetAdminController GetInstance()
	{
		if(instance == null)
			instance = new NetAdminController();
		return instance;
	}

	public int NetAdminStartup()
	{
		return NetAdminJNIAPI.GetInstance().NetAdmin_Startup();
	}

	public int NetAdminCloseup()
	{
		return NetAdminJNIAPI.GetInstance().NetAdmin_Closeup();
	}  

	public int NetAdminSetNotify()
	{
		// Passes the static instance rather than this; reached through GetInstance they are the
		// same object, so reports go to the delegates set on the singleton.
		return NetAdminJNIAPI.GetInstance().NetAdmin_SetNotify(instance);
	}

	public int NetAdminSeekServers()
	{
		return  NetAdminJNIAPI.GetInstance().NetAdmin_SeekServers();
	}

	public int NetAdminChangeIP(String _strMAC,String _newIP,String _cMask,String _Gateway,String _cDNS)
	{
		// Arguments go to the native call in the order MAC, new IP, mask, gateway, DNS; the
		// returned int is the native result.
		return NetAdminJNIAPI.GetInstance().NetAdmin_ChangeIP(_strMAC, _newIP, _cMask, _Gateway, _cDNS);
	}

	void FindServerNotifyFun(final String ip,//192.168.0.1
							 final String mac,//"00152111IV"
							 final String mask,//255.255.255.0
							 final String gateway,
							 final String dns,
							 final int chanNum,
							 final int serverPort,
							 final int clientPort,
							 final int deviceType,
							 final int httpPort,
							 final int productModel,
							 final String factoryID, 			// factory name
							 final String kernelVersion, 		// kernel version, eg: "v1.0.0"
							 final String ocxVersion)			// OCX version
	{
		// Each non-null delegate gets identical arguments, the general one first. Clearing one
		// delegate to null stops its reports without affecting the other.
		if(delegate != null) {
			delegate.FindServerNotifyFun(ip, mac, mask, gateway, dns, chanNum, serverPort, clientPort
					, deviceType, httpPort, productModel,  factoryID, kernelVersion, ocxVersion);
		}
		if (logonControllerDelegate != null) {
			logonControllerDelegate.FindServerNotifyFun(ip, mac, mask, gateway, dns, chanNum, serverPort, clientPort
					, deviceType, httpPort, productModel, factoryID, kernelVersion, ocxVersion);


		}
	}

	/**
	 * Replaces any earlier general delegate, since only one is held.
	 */
	public void setDelegate(NetAdminControllerDelegate delegate) {
		this.delegate = delegate;
	}

	public void setLogonControllerDelegate(NetAdminControllerDelegate logonControllerDelegate) {
		this.logonControllerDelegate = logonControllerDelegate;
	}

	public interface NetAdminControllerDelegate {
		public void FindServerNotifyFun(String ip,//192.168.0.1
										String mac,//"00152111IV"
										String mask,//255.255.255.0
										String gateway,
										String dns,
										int chanNum,
										int serverPort,
										int clientPort,
										int deviceType,
										int httpPort,
										int productModel,
										String factoryID,
										String kernelVersion,
										String ocxVersion
		);
	}

}
