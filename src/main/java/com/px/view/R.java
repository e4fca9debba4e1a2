package com.px.view;

public interface R {
	// 布局信息列表
	interface layout {
		String main_Main = "/main/Main.ui";
		String login_Login = "/login/Login.ui";
		String login_Waiter = "/login/Waiter.ui";
		String table_JoinTable = "/table/JoinTable.ui";

		String login_SelectPicUser = "/login/SelectPicUser.ui";
		String login_QuickLogin = "/login/QuickLogin.ui";
		String login_UserNameInput = "/login/UserNameInput.ui";
		String login_Lock = "/login/Lock.ui";

		String print_PrintState = "/print/PrintState.ui";

		String order_Food = "/order/Food.ui";
		String order_FoodType = "/order/FoodType.ui";
		String order_OrderFood = "/order/OrderFood.ui";
		String order_SingleOrderFood = "/order/SingleOrderFood.ui";
		
		String table_Table = "/table/Table.ui";
	}

	// controller ID信息列表
	interface id {
		int loginMain = 10000;
		int mini = 10001;
		int close = 10002;
		int centerLogo = 10003;
		int userName = 10004;
		int password = 10005;
		int ipCombo = 10006;
		int ipInput = 10007;
		int savePassword = 10008;
		int reg = 10009;
		int login = 10010;
		int bottomLogo = 10011;
		int localIp = 10012;
		int devName = 10013;
		int adminName = 10014;
		int customerPhone = 10015;
		int version = 10016;
		int keyboard = 10017;
		int mainLeft = 10018;
		int wifiState = 10019;
		int time = 10020;
		int date = 10021;
		int week = 10022;
		int tabOrderFood = 10023;
		int tabPhoneOrder = 10024;
		int tabOrderList = 10025;
		int tabSoldOut = 10026;
		int tabSwitchDuty = 10027;
		int tabVip = 10028;
		int tabPrint = 10029;
		int tabMore = 10030;
		int mainRightTop = 10031;
		int hotelName = 10032;
		int userInfo = 10033;
		int rightBottom = 10034;
		int foodName = 10035;
		int foodPrice = 10036;
		int foodSoldOut = 10037;
		int optionImage = 10038;
		int foodTypeName = 10039;
		int snackSerial = 10040;
		int serialTime = 10041;
		int singleOrders = 10042;
		int infos = 10043;
		int clearSingleOrder = 10044;
		int orderFoodTotal = 10045;
		int orderMemoFrame = 10046;
		int orderMemo = 10047;
		int priceTotal = 10048;
		int discountMoney = 10049;
		int saveTempOrder = 10050;
		int openMoneyBox = 10051;
		int foodTypes = 10052;
		int foodSearch = 10053;
		int foods = 10054;
		int orderTakeOut = 10055;
		int orderFood = 10056;
		int editFood = 10057;
		int foodSpecification = 10058;
		int foodPractice = 10059;
		int methodLeft = 10060;
		int foodMethod = 10061;
		int methodRight = 10062;
		int foodNum = 10063;
		int waiterName = 10064;
		int picLogin = 10065;
		int selectLabel = 10066;
		int selectSplitLine = 10067;
		int userNameLogin = 10068;
		int userInputLayout = 10069;
		int prePage = 10070;
		int nextPage = 10071;
		int waiterLogo = 10072;
		int waiterUserName = 10073;
		int waiterPage = 10074;
		int messageView = 10075;
		int phoneNumPanel = 10076;
		int phoneNumLabel = 10077;
		int msgNumPanel = 10078;
		int msgNumLabel = 10079;
		int printLayout = 10080;
		int printName = 10081;
		int printConnType = 10082;
		int printState = 10083;
		int taskNumUnfinish = 10084;
		int taskFinishNum = 10085;
		int printPlace = 10086;
		int taskUnfinishNum = 10087;
		int managePrint = 10088;
		int tableLayout = 10089;
		int tableId = 10090;
		int joinTableName = 10091;
		int tablePeople = 10092;
		int serviceChargeTime = 10093;
		int tableName = 10094;
		int deposit = 10095;
		int tableMoney = 10096;
		int openTime = 10097;
		int joinTableLayout = 10098;
		int tableNames = 10099;
		int joinTableIcon = 10100;
		int removeTable = 10101;
		int addTable = 10102;
		int joinTableAction = 10103;
	}
}
