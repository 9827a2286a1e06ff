/*
 * Joins values with a separator using Guava's Joiner. The separator defaults to "". Nulls are
 * dropped when useForNull is null and otherwise replaced by useForNull.
 */
package com.dravetor.ferrari.funcset.base.process;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;
import com.google.common.base.Joiner;

import java.util.List;

public class Join extends BaseMethod {

    @Override
    public String getMethodSignature() {
        return "join";
    }
	 private static final String DEFAULT_SEP = "";

	public String apply(String sep, String useForNull, Object... args) {
		// A null varargs array becomes a single null element. The result is then "" when nulls are
		// skipped, or exactly useForNull when nulls are replaced.
		if(null == args){
			args = new Object[]{null};
		}
		if(sep == null) {
			sep = DEFAULT_SEP;
		}
		if(null == useForNull) {
			return  Joiner.on(sep).skipNulls().join(args);
		} else {
			return Joiner.on(sep).useForNull(useForNull).join(args);
		}
	}

	public <V> String apply(String sep, String useForNull, FeIterator<V> col) {
		// A null collection gives "" here, where the null varargs case above can give useForNull.
		if(null == col) {
			return "";
		}
		if(sep == null) {
			sep = DEFAULT_SEP;
		}
		if(null == useForNull) {
			return Joiner.on(sep).skipNulls().join(col);
		} else {
			return Joiner.on(sep).useForNull(useForNull).join(col);
		}
	}

	public <V> String apply(String sep, String useForNull, List<V> col) {
		if(null == col) {
			return "";
		}
		if(sep == null) {
			sep = DEFAULT_SEP;
		}
		if(null == useForNull) {
			return Joiner.on(sep).skipNulls().join(col);
		} else {
			return Joiner.on(sep).useForNull(useForNull).join(col);
		}
	}

}
