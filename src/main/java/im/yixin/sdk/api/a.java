/*
 * Base request that writes its command type from a() and a transaction string into a Bundle, and
 * reads only the transaction back.
 */
package im.yixin.sdk.api;

import android.os.Bundle;

public abstract class a {
    public String a_3;

    public abstract boolean b();

    public abstract int a();

    public a() { }

    public void a(Bundle paramBundle)
    {
        paramBundle.putInt("_yxapi_command_type", a());
        paramBundle.putString("_yxapi_basereq_transaction", a_3);
    }

    public void b(Bundle paramBundle)
    {
        a_3 = paramBundle.getString("_yxapi_basereq_transaction");
    }
}
