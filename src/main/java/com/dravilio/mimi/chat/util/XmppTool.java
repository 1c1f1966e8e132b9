package com.dravilio.mimi.chat.util;

import android.content.Context;
import android.net.Uri;

import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.mimi.chat.listener.MyPacketListener;
import com.dravilio.mimi.constant.InterfaceUrls;
import com.dravilio.mimi.util.SaveUserUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

/**
 * IM连接工具：持有与聊天服务器(域名 mimi，端口 5222)的 XMPPConnection。
 * 主机取自 InterfaceUrls.BASE_URL，用户名为 user_id，密码为 AccountPreferences 中保存的 MD5 密码。
 */
public class XmppTool {

	private static final String SERVICE_NAME = "mimi";
	private static final int PORT = 5222;
	/** MessageTool 发送消息时的地址 user_id@mimi/Smack 用的资源名 */
	private static final String RESOURCE = "Smack";

	private static XmppTool xmppTool = null;
	private Context context;
	private XMPPConnection con;
	private OnConnectionListener onConnectionListener;
	/** 网络操作放在单独的线程里依次执行 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	public interface OnConnectionListener {
		void connectionCreated(XMPPConnection xmppConnection);
	}

	private XmppTool(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized XmppTool getInstance(Context context) {
		if (xmppTool == null) {
			xmppTool = new XmppTool(context);
		}
		return xmppTool;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setOnConnectionListener(OnConnectionListener onConnectionListener) {
		this.onConnectionListener = onConnectionListener;
	}

	public XMPPConnection getCon() {
		return con;
	}

	public boolean isConnected() {
		return con != null && con.isConnected();
	}

	public boolean isLogin() {
		return con != null && con.isAuthenticated();
	}

	/**
	 * 连接服务器，连上后登录
	 * @param isSync true 在当前线程执行，false 在后台线程执行
	 */
	public void connect(boolean isSync) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				if (doConnect()) {
					doLogin();
				}
			}
		};
		if (isSync) {
			task.run();
		} else {
			executor.execute(task);
		}
	}

	/**
	 * 在后台线程登录
	 */
	public void login() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				doLogin();
			}
		});
	}

	public synchronized void disConnect() {
		if (con != null) {
			con.disconnect();
			con = null;
		}
	}

	private synchronized boolean doConnect() {
		if (isConnected()) {
			return true;
		}
		try {
			String host = Uri.parse(InterfaceUrls.BASE_URL).getHost();
			ConnectionConfiguration config = new ConnectionConfiguration(host, PORT, SERVICE_NAME);
			// TLS whenever the server offers it, so the password is not sent in clear text.
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
			SASLAuthentication.supportSASLMechanism("PLAIN", 0);
			XMPPConnection connection = new XMPPConnection(config);
			connection.connect();
			// 登录前注册，登录时服务器推送的离线消息也能收到
			connection.addPacketListener(new MyPacketListener(), new PacketTypeFilter(Message.class));
			con = connection;
			FDDebug.d("IM连接成功 " + host + ":" + PORT);
			if (onConnectionListener != null) {
				onConnectionListener.connectionCreated(connection);
			}
			return true;
		} catch (Exception e) {
			FDDebug.e("IM连接失败 " + e.getMessage());
			return false;
		}
	}

	private synchronized void doLogin() {
		if (!isConnected() || isLogin()) {
			return;
		}
		String userId = SaveUserUtil.getInstance(context).getUserId();
		String passwd = AccountPreferences.getValue(AccountPreferences.SaveType.passwd, context);
		try {
			con.login(userId, passwd, RESOURCE);
			FDDebug.d("IM登录成功 " + userId);
		} catch (Exception e) {
			FDDebug.e("IM登录失败 " + e.getMessage());
		}
	}
}
