package com.px.txt;

/**
 * Message type codes start at 1, and each code also selects a row in the two name tables below at
 * index code minus 1. Reordering or renumbering these constants shifts every lookup in those
 * tables.
 */
public interface TxtVar {
	int TYPE_OPEN_TABLE = 1; //轮流	[开台]
	int TYPE_SWITCH_TABLE = 2; //轮流	[换台] 
	int TYPE_MERGE_TABLE = 3; //轮流	[并台]
	int TYPE_CANCEL_TABLE = 4; //轮流	[撤台]
	int TYPE_MODIFY_TABLE = 5; //轮流	[修改台头]
	int TYPE_BILL_QUERY = 6;//请求结帐客户[账单查询]
	int TYPE_FREE_TABLE_QUERY = 7;//[空闲台汇总]
	int TYPE_SINGLE_ORDER = 8;//轮流	[单菜信息]
	int TYPE_FINISH_FOOD = 9;//明细	[划单]
	int TYPE_ORDER_FOOD = 10;//明细	[点菜]
	int TYPE_CANCEL_FOOD = 11;//明细	[退菜]
	int TYPE_URGE_FOOD = 12;//轮流	[菜品催菜]
	int TYPE_URGE_FOOD_TABLE = 13;//轮流	[整台催菜]
	int TYPE_URGE_FOOD_TYPE = 14;//轮流	[菜类催菜]
	int TYPE_DIC_ARRAY = 15;//系统	[字典列表] 
	int TYPE_DIC = 16;//  系统	[字典]
	int TYPE_RESTAURANT = 17;//    响应	[酒店]
	int TYPE_LOGIN = 18;//   轮流	[登录]
	int TYPE_FOOD_ARRAY = 19;//    轮流	[菜品列表]
	int TYPE_FOOD = 20;//   响应	[菜品]
	int TYPE_LOGIN_RESPONSE = 21;//轮流	[登录回复]
	int TYPE_OP_RESPONSE = 22;//响应	[操作回复]
	int TYPE_COMBO_FOOD_ARRAY = 23;//响应	 [套餐列表]
	int TYPE_FOOD_TYPE_ARRAY = 24;//响应	[菜品分类列表]
	int TYPE_CANCEL_REASON_ARRAY = 25;//响应	 [退菜原因列表]
	int TYPE_METHOD_ARRAY=26;//     响应	[做法列表]
	int TYPE_COMBO_FOOD_ITEM = 27;//	响应 [套餐项]
	int TYPE_COMBO_FOOD_ITEM_ARRAY = 28;//	 响应	[套餐项列表]
	int TYPE_MODIFY_PWD=29;//        轮流  [修改密码]
	int TYPE_MODIFY_WEIGHT = 30;//     轮流  [重量确认]
	int TYPE_LIST_SOLD_OUT=31;//        轮流  [沽清列表]
	int TYPE_MODIFY_PWD_RESPONSE=32;//        轮流  [修改密码回复]
	int TYPE_TABLE_ARRAY=33;//    系统    [桌台列表]
	int TYPE_PRE_PRINT = 34;//   轮流    [预打]
	int TYPE_BILL = 35;//   轮流    [结账] 
	int TYPE_TEMP_FOOD = 36;//   轮流    [临时菜]
	int TYPE_GIFT_FOOD = 37;//   轮流    [赠菜]
	int TYPE_FREE_TABLE_TYPE_QUERY =38; //轮流  [按类别查空闲台]
	int TYPE_FREE_TABLE_NAME_QUERY = 39; // 轮流	[按台号查空闲]
	int TYPE_PRE_ORDER_QUERY = 40;// [预订信息汇总]
	int TYPE_PRE_ORDER_NAME_QUERY = 41;//   [按台号查预订]
	int TYPE_MESSAGE = 42;//  [短信]
	int TYPE_OPEN = 43;//[开机]
	int TYPE_ALL_TABLE_QUERY = 44; //[全部桌台状态]
	int TYPE_VIP_QUERY = 45;//   [查询会员信息]
	int TYPE_VIP_BILL_QUERY = 46;//   [会员卡查询账单应付]
	int TYPE_BILL_XF_QUERY = 47;//   [账单查询]
	int TYPE_BILL_TE_END = 48;//    [风云结帐]结束指令
	int TYPE_FOOD_GQ = 49;//[菜品沽清]
	int TYPE_ORDER_FOOD_PLUS = 50;//  明细[单菜增强] 
	int TYPE_SINGLE_ORDER_PLUS = 51;//[单菜信息增强]
	int TYPE_FOOD_SUB_TYPE_ARRAY = 52;//    响应	[菜品子类别列表]
	int TYPE_BILL_ZCMD = 53;//    [风云结帐]
	int TYPE_BILL_PAY_TYPE = 54;//	响应	[账单付款方式]
	/**
	 * Two constants share the value 55, so a received message cannot tell them apart. A switch
	 * with both as case labels will not compile because the labels are duplicates.
	 */
	int TYPE_FOOD_MODIFY_PRICE = 55;//[菜品改价]
	int TYPE_ORDER_FOOD_MODIFY_PRICE = 55;//[菜品改价]
	/**
	 * Only codes 1 to 50 have rows in MODEL_TYPE_NANES and MODEL_VAR_NANES. Looking up codes 51 to
	 * 56 at code minus 1 runs past the end of both arrays.
	 */
	int TYPE_PRINT_ORDER_FOOD = 56;//    [打印菜单]
	
	/**
	 * There are 50 names here, indexed by type code minus 1. For example, TYPE_LOGIN is 18, so its
	 * name is at index 17, "登录". The array elements can still be reassigned at runtime, so callers
	 * should only read them.
	 */
	String[] MODEL_TYPE_NANES = {
			"开台","换台", "并台", "撤台", "修改台头", "账单查询",
			"空闲台汇总", "单菜信息", "划单", "点菜", "退菜", "菜品催菜",
			"整台催菜", "菜类催菜", "字典列表", "字典","酒店", "登录", "菜品列表",
			"菜品", "登录回复", "操作回复","套餐列表", "菜品分类列表","退菜原因列表",
			"做法列表", "套餐项", "套餐项列表", "修改密码", "重量确认", "沽清列表",
			"修改密码回复","桌台列表","预打","结账","临时菜","赠菜", 
			"按类别查空闲台","按台号查空闲","预订信息汇总","按台号查预订",
			"短信", "开机", "全部桌台状态", "查询会员信息", "会员卡查询账单应付", "支付收款","消费清单",
			"增强点菜","无效类型"
			
	};

	/***
	 * 各类型报文的字段名称，按类型码顺序排列
	 */
	String[][] MODEL_VAR_NANES = { { "类型码", "点菜机号(011-239)", "台号", "客人数量", "工号", "出厂号","操作流水号" },//TYPE_OPEN_TABLE
			{ "类型码", "点菜机号(011-239)", "原台号", "账单流水号", "目标台号", "出厂号" ,"操作流水号"},//TYPE_SWITCH_TABLE
			{ "类型码", "点菜机号(011-239)", "原台号", "账单流水号", "目标台号", "目标台账单流水号", "出厂号","操作流水号"},//TYPE_MERGE_TABLE
			{ "类型码", "点菜机号(011-239)", "台号", "账单流水号", "出厂号","操作流水号" },//TYPE_CANCEL_TABLE
			{ "类型码", "点菜机号(011-239)", "台号", "客人数量", "工号", "出厂号","操作流水号"},//TYPE_MODIFY_TABLE
			{ "类型码", "点菜机号(011-239)", "台号", "出厂号" ,"操作流水号"},//TYPE_BILL_QUERY
			{ "类型码", "点菜机号(011-239)", "出厂号" ,"操作流水号"},//TYPE_FREE_TABLE_QUERY
			{ "类型码", "点菜机号(011-239)", "台号", "菜品ID", "菜品数量", "做法", "套餐号", "等叫标记", "流水号", "只数", "客人数量"},//TYPE_SINGLE_ORDER
			{ "类型码", "点菜机号(011-239)", "台号", "菜品编号", "出厂号"},//TYPE_FINISH_FOOD
			{ "类型码", "点菜机号(011-239)", "台号", "出厂号(前4位)", "整单备注", "流水号", "出厂号(5-8位)", "出厂号(9-10位)", "下单菜品"},//TYPE_ORDER_FOOD
			{ "类型码", "点菜机号(011-239)", "台号", "菜品编号", "数量", "单位", "只数", "退菜理由", "出厂号","操作流水号"},//TYPE_CANCEL_FOOD
			{ "类型码", "点菜机号(011-239)", "台号", "菜品编号", "出厂号" ,"操作流水号"},//TYPE_URGE_FOOD
			{ "类型码", "点菜机号(011-239)", "台号", "出厂号" ,"操作流水号"},//TYPE_URGE_FOOD_TABLE
			{ "类型码", "点菜机号(011-239)", "台号", "菜类编号", "出厂号","操作流水号" },//TYPE_URGE_FOOD_TYPE
			{ "字典" },//TYPE_DIC_ARRAY
			{ "编号", "名称", "助记码" },//TYPE_DIC
			{ "酒店名称" },//TYPE_RESTAURANT
			{ "类型码", "点菜机号(011-239)", "设备号", "工号", "密码" },//TYPE_LOGIN
			{ "菜品" },//TYPE_FOOD_ARRAY
			{ "编号", "类别编号", "中文名称", "单价", "单位", "重量单位", "是否称重", "做法", "助记码" },//TYPE_FOOD
			{ "类型码", "点菜机号(011-239)", "成功否标记(1.成功 0.不成功)", "服务员姓名", "登录失败原因" },//TYPE_LOGIN_RESPONSE
			{ "类型码", "点菜机号(011-239)", "操作结果" },//TYPE_OP_RESPONSE
			{ "套餐" }, // TYPE_COMBO_FOOD_ARRAY
			{ "菜品分类" },//TYPE_FOOD_TYPE_ARRAY
			{ "退菜原因" },//TYPE_CANCEL_REASON_ARRAY
			{ "做法" },// TYPE_METHOD_ARRAY,
			{"套餐编号","菜品编号","数量","单价","单位","缺省选中","套餐菜组号"}, //TYPE_COMBO_FOOD_ITEM,
			{ "套餐项" }, // TYPE_COMBO_FOOD_ITEM_ARRAY
			{ "类型码", "点菜机号(011-239)", "新密码", "新密码确认", "出厂号" ,"操作流水号"},//TYPE_MODIFY_PWD
			{ "类型码", "点菜机号(011-239)", "台号", "菜品编号", "菜品流水号", "重量", "出厂号","操作流水号"},//TYPE_MODIFY_WEIGHT
			{ "类型码", "点菜机号(011-239)", "出厂号","操作流水号" },//TYPE_LIST_SOLD_OUT
			{ "类型码", "点菜机号(011-239)", "成功否标记(1.成功 0.不成功)", "新密码", "修改密码失败原因" },//TYPE_MODIFY_PWD_RESPONSE
			{ "桌台" },//TYPE_TABLE_ARRAY
			{ "类型码", "点菜机号(011-239)", "台号", "出厂号" ,"操作流水号"},//TYPE_PRE_PRINT
			{ "类型码", "点菜机号(011-239)", "台号", "出厂号" ,"操作流水号"},//TYPE_BILL
			{ "类型码", "点菜机号(011-239)", "台号", "菜品ID", "单位", "菜品名称", "菜品数量", "单价", "等叫标记", "做法", "出厂号", "流水号"},//TYPE_TEMP_FOOD
			{ "类型码", "点菜机号(011-239)", "台号", "菜品编号", "数量", "单位", "只数", "赠菜理由", "出厂号","操作流水号" },//TYPE_GIFT_FOOD
			{ "类型码", "点菜机号(011-239)", "餐台类别号", "出厂号" , "操作流水号"},//TYPE_FREE_TABLE_TYPE_QUERY
			{ "类型码", "点菜机号(011-239)", "台号", "出厂号","操作流水号" },//TYPE_FREE_TABLE_NAME_QUERY
			{ "类型码", "点菜机号(011-239)", "出厂号" ,"操作流水号"},//TYPE_PRE_ORDER_QUERY
			{ "类型码", "点菜机号(011-239)", "台号", "出厂号","操作流水号" },//TYPE_PRE_ORDER_NAME_QUERY
			{ "类型码", "点菜机号(011-239)", "接收机号", "短信内容" },//TYPE_MESSAGE
			{ "类型码", "点菜机号(011-239)" }, //TYPE_OPEN
			{ "类型码", "点菜机号(4位)" }, //TYPE_ALL_TABLE_QUERY
			{ }, //TYPE_VIP_QUERY
			{ }, //TYPE_VIP_BILL_QUERY
			{ }, //TYPE_BILL_XF_QUERY
			{}, //TYPE_BILL_TE_END
			{}, //TYPE_FOOD_GQ
			{}, //TYPE_ORDER_FOOD_PLUS
	};

	/**
	 * Each nested interface lists field positions within one message of that type, starting at 0.
	 * Fields are read by these indices, so a field must not be inserted or moved without
	 * renumbering everything after it.
	 */
	interface ORDER_FOOD_MODIFY_PRICE{
		int VAR_KEY = 0;//常量
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_ORDER_ID = 3;//账单号 
		int VAR_FOOD_PRICE = 4;//修改之后的菜品价格
	}
	/**
	 * Index 9 holds the payment detail records, which are laid out as in BILL_PAY_INFO. The amount
	 * fields at 5 to 7 come before the bill number at 8.
	 */
	interface BILL_PAY_ZCMD{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_CASHIER_NO = 3;//收银号
		int VAR_ORDER_TYPE = 4;//单据性质
		int VAR_RECEIVABLE_MONEY = 5;//应收金额
		int VAR_REAL_MONEY = 6;// 实收金额
		int VAR_EXPENSES_FEE = 7;// 抹零金额
		int VAR_ORDER_ID =8;//账单号
		int VAR_BILL_PAY_INFO =9; //结帐明细，见TxtVar.BILL_PAY_INFO
	}
	
	//结帐明细
	interface BILL_PAY_INFO{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_DISCOUNT_PAY_TYPE = 2;//优惠；付款方式号
		int VAR_DISCOUNT_PAY_MONEY = 3;//优惠；付款方式金额
		int VAR_DISCOUNT_PAY_VIPCARD_NO=4;//会员卡号
	}
	
	/**
	 * The cashier type at index 4 and the bill nature at index 5 come before the bill number. The
	 * membership card fields follow the payment serial number, starting at index 13.
	 */
	interface BILL_VIP{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_TE_USER_NO = 3;// 风云工号
		int VAR_CASHIER_TPYE = 4;//收银类型
		int VAR_ORDER_TPYE=5;//单据性质
		int VAR_CASHIER_MEMO=6;//收银备注
		int VAR_ORDER_ID = 7;//账单号
		int VAR_ORDER_SERIAL_NO = 8;//账单流水号
		int VAR_ORDER_FROM_TYPE = 9;//来源系统编码
		int VAR_MONEY_AMOUNT= 10;//金额
		int VAR_EXPENSES_FEE= 11;//费用金额
		int VAR_PAYBILL_ORDER_NO= 12;//支付流水号
		
		int VAR_VIPCARD_NO= 13;//会员卡号
		int VAR_VIPCARD_NAME= 14;//会员名称
		int VAR_BILL_MEMO= 15;//结帐备注
	}
	
	interface OPEN{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
	}
	//短信
	interface MESSAGE{
		int VAR_KEY = 0;
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_DST = 2;//接收机号 
		int VAR_MSG = 3;//短信内容
	}
	//查询预订；按台号
	interface PRE_ORDER_NAME_QUERY{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_DEV_NAME = 3;//点菜机名称
		int VAR_OP_ID = 4;//操作流水号
	}
	//预订信息汇总
	interface PRE_ORDER_QUERY{
		int VAR_KEY = 0;//OP接口号 
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_DEV_NAME = 2;//点菜机名称
		int VAR_OP_ID = 3;//操作流水号
	}
	//查询空闲台；按台号
	interface FREE_TABLE_NAME_QUERY{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_DEV_NAME = 3;//点菜机名称
		int VAR_OP_ID = 4;//操作流水号
	}
	//查询空闲台；按类别 
	interface FREE_TABLE_TYPE_QUERY{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TYPE_ID = 2;//类别ID
		int VAR_DEV_NAME = 3;//点菜机名称
		int VAR_OP_ID = 4;//操作流水号
	}
	//赠菜
	interface GIFT_FOOD{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_FOOD_ID = 3;//菜品编号
		int VAR_NUM = 4;//数量
		int VAR_UNIT = 5;//单位
		int VAR_COUNT = 6;//只数
		int VAR_GIFT_REASON = 7;//赠菜理由
		int VAR_DEV_NAME = 8;//点菜机名称
		int VAR_OP_ID = 9;//操作流水号
	}
	//临时菜
	interface TEMP_FOOD{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_FOOD_ID = 3;//菜品号
		int VAR_UNIT = 4;// 单位
		int VAR_NAME = 5;// 菜名
		int VAR_FOOD_NUM = 6;//数量
		int VAR_PRICE = 7;//单价
		int VAR_WAIT_STATE = 8;//等叫标记
		int VAR_METHODS= 9;//做法
		int VAR_DEV_NAME = 10;//点菜机名称
		int VAR_ORDER_ID =11;//流水号
	}
	//结账
	interface BILL{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_DEV_NAME = 3;//点菜机名称
		int VAR_OP_ID = 4;//操作流水号
	}
	//预打 
	interface PRE_PRINT{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_DEV_NAME = 3;//点菜机名称
		int VAR_OP_ID = 4;//操作流水号
	}
	//系统	[桌台列表] 
	interface TABLE_ARRAY{
		int VAR_DICS = 0;//列表(DIC)
	}
	//轮流	[修改密码回复]
	interface MODIFY_PWD_RESPONSE{
		/**
		 * The success flag at index 2 is 1 for success and 0 for failure, per the names row. The
		 * failure reason at index 4 applies only when the flag is 0.
		 */
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_SUCCESS = 2;//成功否标记(1.成功 0.不成功)
		int VAR_PWD = 3;//.新密码
		int VAR_FAIL_REASON = 4;//修改密码失败原因
	}
	//轮流	[沽清列表]
	interface LIST_SOLD_OUT{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_DEV_NAME = 2;//点菜机名称
		int VAR_OP_ID = 3;//操作流水号
	}
	//轮流	[重量确认] 
	interface MODIFY_WEIGHT{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_FOOD_ID = 3;//菜品编号
		int VAR_DETAIL_ID = 4;//菜品流水号
		int VAR_NUM = 5;//重量
		int VAR_DEV_NAME = 6;//点菜机名称
		int VAR_OP_ID = 7;//操作流水号
	}
	//轮流	[修改密码] 
	interface MODIFY_PWD{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_PWD= 2;//密码
		int VAR_PWD_CONFIRM = 3;//.密码确认
		int VAR_DEV_NAME = 4;//点菜机名称
		int VAR_OP_ID = 5;//操作流水号
	}
	//响应	[套餐项列表]  
	interface COMBO_FOOD_ITEM_ARRAY{
		int VAR_ITEMS = 0;//套餐项列表
	}
	//	 响应	[套餐项]
	interface COMBO_FOOD_ITEM{
		int VAR_COMBO_ID = 0;//套餐编号
		int VAR_FOOD_ID = 1;//菜品编号
		int VAR_NUM = 2;//数量
		int VAR_PRICE = 3;//单价 
		int VAR_UNIT = 4;//单位
		int VAR_DEFAULT_SELECTED = 5;//缺省选中
		int VAR_GROUP_ID = 6;//套餐菜组号
	}
	//响应	[做法列表]  
	interface METHOD_ARRAY{
		int VAR_DICS = 0;//列表(DIC)
	}
	//响应	 [退菜原因列表] 
	interface CANCEL_REASON_ARRAY{
		int VAR_DICS = 0;//列表(DIC)
	}
	//响应	[菜品分类列表] 
	interface FOOD_TYPE_ARRAY{
		int VAR_DICS = 0;//列表(DIC)
	}
	//响应	 [套餐列表]  
	interface COMBO_FOOD_ARRAY{
		int VAR_DICS = 0;//列表(DIC)
	}
	//响应	[操作回复]
	interface OP_RESPONSE{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_MESSAGE = 2;//操作结果
	}
	//响应	[登录回复]
	interface LOGIN_RESPONSE{
		/**
		 * The success flag at index 2 is 1 for success and 0 for failure. The waiter name at 3
		 * comes before the failure reason at 4.
		 */
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_SUCCESS = 2;//成功否标记(1.成功 0.不成功)
		int VAR_USER_NAME = 3;//.服务员姓名
		int VAR_FAIL_REASON = 4;//登录失败原因
	}
	//响应	[菜品]，多单位多价格
	interface FOOD_PLUS{
		int VAR_ID = 0;//菜品编号
		int VAR_TYPE_ID = 1;//类别编号
		int VAR_NAME = 2;//中文名称
		int VAR_PRICE1 = 3;//单价1
		int VAR_PRICE2 = 4;//单价2
		int VAR_PRICE3 = 5;//单价3
		int VAR_PRICE4 = 6;//单价4
		int VAR_UNIT1 = 7;//单位1
		int VAR_UNIT2 = 8;//单位2
		int VAR_UNIT3 = 9;//单位3
		int VAR_UNIT4 = 10;//单位4
		int VAR_WEIGHT = 11;//是否称重
		int VAR_METHODS = 12;//做法
		int VAR_CODE = 13;//助记码
	}
	//响应	[菜品]
	interface FOOD{
		int VAR_ID = 0;//菜品编号
		int VAR_TYPE_ID = 1;//类别编号
		int VAR_NAME = 2;//中文名称
		int VAR_PRICE = 3;//菜品单价
		int VAR_UNIT = 4;//单位
		int VAR_WEIGHT_UNIT = 5;//重量单位
		int VAR_WEIGHT = 6;//是否称重
		int VAR_METHODS = 7;//做法
		int VAR_CODE = 8;//助记码
	}
	//	[菜品列表]
	interface FOOD_ARRAY{
		int VAR_FOODS = 0;//菜品列表
	}
	//轮流	[登录]
	interface LOGIN{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_DEV_NUM = 2;//设备号
		int VAR_USER_ID = 3;//工号
		int VAR_PWD = 4;//.密码
	}
	//系统	[酒店]
	interface RESTAURANT{
		int VAR_NAME = 0;//.酒店名称
	}
	//系统	[字典]
	interface DIC{
		int VAR_ID = 0;//.编号
		int VAR_NAME = 1;//.名称
		int VAR_CODE = 2;//.助记码
		int VAR_PARAM_4 = 3;//参数4
		int VAR_PARAM_5 = 4;//参数5
		int VAR_PARAM_6 = 5;//参数6
	}
	//	系统	[字典列表] 
	interface DIC_ARRAY{
		int VAR_DICS = 0;//列表(DIC)
	}
	//轮流	[菜类催菜] 
	interface URGE_FOOD_TYPE{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_FOOD_TYPE_IDS = 3;//.菜类编号
		int VAR_DEV_NAME = 4;//点菜机名称
		int VAR_OP_ID = 5;//操作流水号
	}
	//轮流	[整台催菜] 
	interface URGE_FOOD_TABLE{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_DEV_NAME = 3;//点菜机名称
		int VAR_OP_ID = 4;//操作流水号
	}
	//轮流	[菜品催菜] 
	interface URGE_FOOD{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_FOOD_ID = 3;//菜品编号
		int VAR_DEV_NAME = 4;//点菜机名称
		int VAR_OP_ID = 5;//操作流水号
	}
	// 轮流	[退菜]
	interface CANCEL_FOOD{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_FOOD_ID = 3;//菜品编号
		int VAR_NUM = 4;//.数量
		int VAR_UNIT = 5;//.单位
		int VAR_COUNT = 6;//.只数
		/**
		 * The reason refers to an entry in the cancel reason list, which is sent as
		 * TYPE_CANCEL_REASON_ARRAY.
		 */
		int VAR_CANCEL_REASON = 7;//退菜理由，对应【退菜原因列表】
		int VAR_DEV_NAME = 8;//点菜机名称
		int VAR_OP_ID = 9;//操作流水号
	}	
	/**
	 * Index 10 carries the dishes, each laid out as in SINGLE_ORDER_PLUS. Index 4 is a separator
	 * field placed between the staff number and the memo code.
	 */
	interface ORDER_FOOD_PLUS{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_TE_USER_NO = 3; //风云工号
		int VAR_BLANK_SPACE = 4;// 空格
		int VAR_MEMO_CODE = 5;// 出单备注码
		int VAR_MEMO_TEXT = 6;// 出单备注
		int VAR_PEOPLE_COUNT = 7;// 客人数量
		int VAR_ORDER_ID = 8;//操作流水号
		int VAR_SELF_ORDER_CARD_NO = 9; //自助点菜机入口的卡号
		int VAR_SINGLE_ORDERS_PLUS = 10;//单菜数据，详情见【TxtVar.SINGLE_ORDER_PLUS】
	}			
	/**
	 * The 出厂号 is split across three fields, of 4, 4 and 2 characters, at indices 3, 6 and 7. A
	 * 10-character value "ABCDEFGHIJ" is sent as "ABCD", "EFGH" and "IJ". Joining the parts in
	 * index order gives the value back.
	 */
	interface ORDER_FOOD{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_DEV_NAME_PRE = 3;//出厂号(前4位)
		int VAR_MEMO = 4; //整单备注
		int VAR_ORDER_ID = 5;//流水号
		int VAR_DEV_NAME_MID = 6;//出厂号(5-8位)
		int VAR_DEV_NAME_END = 7;//出厂号(9-10位)
		/**
		 * The dishes come last, at index 8. Each one follows the SINGLE_ORDER layout.
		 */
		int VAR_SINGLE_ORDERS = 8;//下单菜品
	}
	//划单
	interface FINISH_FOOD{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_FOOD_ID = 3;//菜品编号
		int VAR_DEV_NAME = 4;// 点菜机名称
	}
	//轮流	[单菜信息增强]
	interface SINGLE_ORDER_PLUS{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_FOOD_ID = 3;//菜品号
		int VAR_FOOD_NUM = 4;//数量
		int VAR_METHOD_CODE = 5;//做法编码
		int VAR_METHOD_TEXT = 6;//.做法
		int VAR_COMBO_ID = 7;//套餐号
		int VAR_WAIT_STATE = 8;//等叫标记
		int VAR_ORDER_ID = 9;//操作流水号
		int VAR_FOOD_UNIT_NUM = 10;//只数 
		int VAR_COMBO_GROUP_NO = 11;//套餐菜组号
		int VAR_FOOD_SWITCH_STATE = 12;//变价状态
		int VAR_FOOD_SWITCH_ID = 13;//变价的菜品编号
		int VAR_FOOD_UNIT_NAME = 14;//单位名称
		int VAR_FOOD_UNIT_PRICE = 15;//变价的单位单价
	}
	//轮流	[单菜信息]
	interface SINGLE_ORDER{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_FOOD_ID = 3;//菜品号
		int VAR_FOOD_NUM = 4;//数量
		int VAR_METHOD = 5;//做法
		int VAR_COMBO_ID = 6;//.套餐号
		int VAR_WAIT_STATE = 7;//等叫标记
		int VAR_ORDER_ID = 8;//操作流水号
		int VAR_FOOD_UNIT_NUM = 9;//只数
		int VAR_PEOPLE_NUM = 10;//客人数量
	}
	//全部桌台状态
	interface All_TABLE_QUERY{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_DEV_NAME = 2;//点菜机名称
		int VAR_OP_ID = 3;//操作流水号
	}
	//空闲台汇总
	interface FREE_TABLE_QUERY{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_DEV_NAME = 2;//点菜机名称
		int VAR_OP_ID = 3;//操作流水号
	}
	interface BILL_VIP_QUERY{
		int VAR_KEY = 0;
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_VIP_CARDNO = 3;//会员卡号
	}
	//账单查询
	interface BILL_QUERY{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_DEV_NAME = 3;//点菜机名称
		int VAR_OP_ID = 4;//操作流水号
	}
	//修改台头
	interface MODIFY_TABLE{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_PEOPLE_NUM = 3;//客人数量
		int VAR_USER_ID = 4;//工号
		int VAR_DEV_NAME = 5;//点菜机名称
		int VAR_OP_ID = 6;//操作流水号
	}
	//撤台
	interface CANCEL_TABLE{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_ORDER_ID = 3;//账单流水号
		int VAR_DEV_NAME = 4;//点菜机名称
		int VAR_OP_ID = 5;//操作流水号
	}
	//并台
	interface MERGE_TABLE{
		/**
		 * The source table and bill come first, at 2 and 3, and the target table and bill follow
		 * at 4 and 5. Swapping the two pairs merges in the opposite direction.
		 */
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_SRC_TABLE_NAME = 2;//原台号
		int VAR_ORDER_ID = 3;//账单流水号
		int VAR_DST_TABLE_NAME = 4;//目标台号
		int VAR_DST_ORDER_ID = 5;//目标台账单流水号
		int VAR_DEV_NAME = 6;//点菜机名称
		int VAR_OP_ID = 7;//操作流水号
	}
	//换台
	interface SWITCH_TABLE{
		/**
		 * Only the source bill number is sent. The target table at index 4 has no bill field of
		 * its own, unlike MERGE_TABLE.
		 */
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_SRC_TABLE_NAME = 2;//原台号
		int VAR_ORDER_ID = 3;//账单流水号
		int VAR_DST_TABLE_NAME = 4;//目标台号
		int VAR_DEV_NAME = 5;//点菜机名称
		int VAR_OP_ID = 6;//操作流水号
	}
	//开台
	interface OPEN_TABLE{
		int VAR_KEY = 0;//OP接口号
		int VAR_DEV_ID = 1;//点菜机号
		int VAR_TABLE_NAME = 2;//台号
		int VAR_PEOPLE_NUM = 3;//客人数量
		int VAR_USER_ID = 4;//工号
		int VAR_DEV_NAME = 5;//点菜机名称
		int VAR_OP_ID = 6;//操作流水号
	}
}
