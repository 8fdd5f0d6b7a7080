package obnonia.qlmobile.net;

public class MC_FrameHead {
	public byte crypt;            //(1)是否加密1)
	public byte zip;              //(1)是否压缩(0:不压缩;1:压缩)
	public byte Market;           //(1)市场(若为0,表示不需要进行市场路由0xFF:所有市场)
	public byte DataFlag;         //(1)第一帧与最后一帧正负(故意放在此，因为内核中对位对齐敏感50.51.52)// DataFlag == 0x00 ，表示此包只能单独处理
	public byte PageID;           //(1)页标识
	public byte ErrorFlag;        //(1)错误标识
	public short CheckCode;       //(2)校验码校验码（故意放在32 . 33位置，因为内核中对位对齐敏感48.49.50.51.52.53）//
	public short PackageNum;      //(2)包序号
	public short PackageNo;       //(2)包数量
	public short MainType;        //(2)主类型
	public short ChildType;       //(2)子类型
	public short RequestCode;
	public int SessionID;         //(4)会话标识
	public int ErrorCode;         //(4)错误码
	public int PackageSize;       //(4)包长(不包含包头41)

	
}
