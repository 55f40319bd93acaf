package com.jalmebex.base;

import android.os.Message;

/**管理请求*/
public interface IRequestManager {
	
	/** 添加 IClient 到 RequestManager */
	public boolean attach(IClient client);
	
	/** 从 RequestManager 移除 IClient */
	public boolean detach(final int clientHashCode);
	
	/** 从 IClient 接受 Message */
	public boolean receiveMessage(final IClient client, final Message msg);
	
	/** 转发 Message 到  IClient */
	public boolean sendMessage(final int clientHashCode, Message msg);
	
}
