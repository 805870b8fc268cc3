/*
 * Implements the bridge function "setShareData", which stores the page's share entity as the
 * "page_share_data" extra on its PageContext. A source that is not a PageContext is refused with
 * an inner error.
 */
package app.bridge.share;

import com.bratetia.bridge.api.IBridgeSource;
import com.bratetia.bridge.api.JSFunctionResp;
import com.bratetia.module.share.bean.BridgeShareWebParam;

import app.bridge.BridgeErrorCode;
import app.bridge.function.BaseJSFunction;
import app.bridge.page.PageContext;

public class SetShareDataFunction extends BaseJSFunction<BridgeShareWebParam.ShareEntity> {
    @Override
    public String funcName() {
        return "setShareData";
    }

    @Override
    public JSFunctionResp run(IBridgeSource bridgeSource, BridgeShareWebParam.ShareEntity obj) {
        BridgeShareWebParam.ShareEntity shareEntity = (BridgeShareWebParam.ShareEntity) obj;
        if (!(bridgeSource instanceof PageContext)) {
            return JSFunctionResp.fail(BridgeErrorCode.INNER_ERROR.getErrCode(), "source need impl IBridgePageConfig");
        }
        ((PageContext) bridgeSource).putExtra("page_share_data", shareEntity);
        // A null entity is stored as given; none of its fields are checked here.
        return JSFunctionResp.success();
    }
}
