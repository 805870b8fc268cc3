/*
 * Stat event whose key is the string produced by converting its params with the shared composite
 * converter.
 */
package stat.sync;

import app.json.convert.CompositeConverterFactory;
import app.json.convert.Converter2;

public class ConvertedStatEvent extends StatEvent {

    public ConvertedStatEvent(StatCore core, String userId) {
        super(core);
    }

    private static final String EMPTY_JSON = "";


    public void flush() {
    }

    @Override
    public String getKey() {
        try {
            Converter2<Object, String> rf = CompositeConverterFactory.Holder.INSTANCE.requestConverter();
            // Returns the empty string when there are no params, no converter, or conversion
            // throws; ReportTask and BatchBuffer treat empty as nothing to send or store.
            if (!(params.size() <= 0 || rf == null)) {
                return rf.convert(params);
            }
        } catch (Exception ignore) {
        }

        // 暂时忽略，非紧急信息.
        return EMPTY_JSON;
    }
}
