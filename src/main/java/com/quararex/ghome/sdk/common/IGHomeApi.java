package com.quararex.ghome.sdk.common;

import android.app.Activity;

import java.util.Map;

/**
 * GHome统一的接口
 */
public interface IGHomeApi {

	/**
	 * 屏幕方向
	 */
	public static class ScreenOrientation {
		/**
		 * 自动
		 */
		public static final int Auto = 0;

		/**
		 * 横屏
		 */
		public static final int Landscape = 1;

		/**
		 * 竖屏
		 */
		public static final int Portrait = 2;
	}

	/**
	 * 悬浮窗口位置
	 */
	public static class FloatIconPosition {
		/**
		 * Values accepted as position by showFloatIcon, 0 to 7. GHomeApiBase only logs the int and
		 * checks no range. There is no centre-of-screen value.
		 */
		public static final int LeftTop = 0;
		public static final int LeftMiddle = 1;
		public static final int LeftBottom = 2;
		public static final int RightTop = 3;
		public static final int RightMiddle = 4;
		public static final int RightBottom = 5;
		/**
		 * MiddleTop and MiddleBottom come after all Left and Right values, so the numbers do not
		 * follow screen order.
		 */
		public static final int MiddleTop = 6;
		public static final int MiddleBottom = 7;
	}

	/**
	 * 当前整个系统的额外接口的扩展编号
	 */
	/* 用户中心的命令ID */
	public static final int EXTEND_COMMAND_DUOWAN_OPEN_USER_CENTER = 1001;

	/* 论坛的命令ID */
	public static final int EXTEND_COMMAND_DUOWAN_OPEN_BBS = 1002;

	/* 提交角色数据命令，也是91，uc提交扩展信息的命令 */
	public static final int EXTEND_COMMAND_UC_SUBMIT_EXTEND_DATA = 1003;
	/**
	 * Alias of EXTEND_COMMAND_UC_SUBMIT_EXTEND_DATA with the same value 1003, just as
	 * EXTEND_COMMAND_EXIT_PAGE and EXTEND_COMMAND_91_EXIT_PAGE are both 1005. A switch on the
	 * command may list only one name per value, because two of them as case labels will not
	 * compile.
	 */
	public static final int EXTEND_COMMAND_SUBMIT_EXTEND_DATA = 1003;

	/* 91游戏暂停页面命令接口 */
	public static final int EXTEND_COMMAND_91_PAUSE_PAGE = 1004;

	/* 所有游戏的退出支持界面的命令 */
	public static final int EXTEND_COMMAND_EXIT_PAGE = 1005;

	/* 91游戏的退出支持界面的命令接口 */
	public static final int EXTEND_COMMAND_91_EXIT_PAGE = 1005;

	/**
	 * API执行完毕后回调接口
	 */
	public static interface Callback {
		/**
		 * 返回
		 * @param errorCode 返回错误代码
		 * @param msg 调用结果消息
		 * @param outMap 调用结果的输出参数
		 */
		public void callback(final int errorCode, final String msg, final Map<String, String> outMap);
	}

	/**
	 * 初始化
	 * @param activity 启动Activity
	 * @param productId 产品Id
	 * @param callback 初始化的结果回调
	 */
	public void initialize(final Activity activity, final String productId, final Callback callback);

	/**
	 * 设置游戏引擎
	 * @param gameEngine 游戏引擎（Native或者Unity3D）
	 */
	public void setGameEngine(final String gameEngine);

	/**
	 * 使用Release环境
	 * @param release 是否使用Release环境
	 */
	public void setReleaseEnvironment(final boolean release);

	/**
	 * 执行登录
	 * @param activity 调用的Activity
	 * @param callback 登录结果回调
	 */
	public void login(final Activity activity, final Callback callback);

	/**
	 * 登录指定分区
	 * @param activity 调用的Activity
	 * @param areaId	区ID
	 */
	public void loginArea(final Activity activity, final String areaId);

	/**
	 * 注销
	 * @param activity
	 * @param callback
	 */
	public void logout(final Activity activity, final Callback callback);

	/**
	 * 切换账号
	 * @param activity
	 * @param callback
	 */
	public void switchAccount(final Activity activity, final Callback callback);

	/**
	 * 获得登录票据
	 * @param activity 调用的Activity
	 * @param appId 应用ID
	 * @param areaId 区ID
	 * @param callback 获取结果回调
	 */
	public void getTicket(final Activity activity, final String appId, final String areaId, final Callback callback);

	/**
	 * 执行支付
	 * @param activity 调用的Activity
	 * @param productId 产品的ID号
	 * @param productName 产品名称
	 * @param productCount 产品数量
	 * @param cooperatorOrder 合作商订单号
	 * @param callback 支付结果回调
	 */
	public void pay(final Activity activity, final String productId, final String productName, final String productCount,
			final String cooperatorOrder, final Callback callback);

	/**
	 * 销毁
	 * @param activity 调用的Activity
	 */
	public void destroy(final Activity activity);

	/**
	 * 休眠和恢复
	 * @param activity 调用的Activity
	 */
	public void pause(final Activity activity);
	/**
	 * Counterpart of pause; the comment above covers both.
	 */
	public void resume(final Activity activity);

	/**
	 * 显示或关闭浮标
	 * @param activity 调用的Activity
	 * @param isFloatIconShow 显示或关闭
	 * @param position 浮标位置
	 */
	public void showFloatIcon(final Activity activity, final boolean isFloatIconShow, final int position);

	/**
	 * 获取区服务器的配置
	 * @param activity 启动Activity
	 * @param callback 结果回调
	 */
	public void getAreaConfig(final Activity activity, final Callback callback);

	/**
	 * 获取产品配置
	 * @param activity 启动Activity
	 * @param callback 结果回调
	 */
	public void getProductConfig(final Activity activity, final Callback callback);

	/**
	 * 执行扩展功能API
	 * @param activity 调用的Activity
	 * @param extendCommand 扩展的命令ID，具体参看EXTEND_COMMAND_XXX的命令ID
	 * @param inMap 输入的参数
	 * @param callback 回调函数
	 */
	public void doExtend(final Activity activity, final int extendCommand, final Map<String, String> inMap, final Callback callback);
}
