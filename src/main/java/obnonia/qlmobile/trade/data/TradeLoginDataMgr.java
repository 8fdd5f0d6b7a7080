/*
 * Keeps one shared login record for the trade session. getGlobalLoginData rewrites att, type,
 * market and safetype on every call: first from QLMobile.bHS (true gives 0, 1, 1, 0; false gives
 * 4, 1, 9, 0), then from any current selections the app holds. It returns the same object every
 * time, so every caller sees later changes. setUserData stores name and password, which
 * getGlobalLoginData never touches.
 */
package obnonia.qlmobile.trade.data;

import obnonia.qlmobile.app.QLMobile;

public class TradeLoginDataMgr {
    private static final String TAG = TradeLoginDataMgr.class.getSimpleName();

    private static tagTrade_LoginData m_obj = new tagTrade_LoginData();

    private TradeLoginDataMgr(){}

    public static tagTrade_LoginData getGlobalLoginData(QLMobile mMyApp){
        m_obj.att = (QLMobile.bHS) ? 0 : 4; // 唯一账号
        m_obj.type = 1;
        m_obj.market = (QLMobile.bHS) ? 1 : 9;
        m_obj.safetype = 0;

        if (mMyApp.mCur_AccountAtt != null) {
            m_obj.att = mMyApp.mCur_AccountAtt.value;
        }
        if (mMyApp.mCur_AccountType != null) {
            m_obj.type = mMyApp.mCur_AccountType.value;
            m_obj.market = mMyApp.mCur_AccountType.market;
        }
        if (mMyApp.mCur_SafeType != null) {
            m_obj.safetype = mMyApp.mCur_SafeType.value;
        }

        return m_obj;
    }

    public static void setUserData(String name, String password){
        m_obj.name = name;
        m_obj.password = password;
    }
}
