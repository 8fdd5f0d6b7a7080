package obnonia.qlmobile.trade.data;

/** 交易登录"选服务器"选项: 名称 + 值 (0 全部, 1 大陆, 2 香港) */
public class Trade_ChooseServersData {
	public String name;
	public int value;

	public Trade_ChooseServersData(String name, int value) {
		this.name = name;
		this.value = value;
	}
}
