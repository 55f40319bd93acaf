package com.jalmebex.base;

import android.os.Message;

/**表示 需要接受服务 */
public interface IClient {
	/**  对服务 进行处理 */
	public boolean handleMessage(Message msg );
}
