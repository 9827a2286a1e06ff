/*
 * Pads a sequence with a default value up to a target length, taking the sequence from either an
 * iterator or a list.
 */
package com.dravetor.ferrari.funcset.base.ifx;

import com.dravetor.ferrari.core.basic.iterator.FeIterator;
import com.dravetor.ferrari.core.method.BaseMethod;

import java.util.ArrayList;
import java.util.List;

public class IfNotEnough extends BaseMethod {

	@Override
	public String getMethodSignature() {
		return "if_not_enough";
	}
	
	public <V> List<V> apply(FeIterator<V> it, Integer length, V def) {
		List<V> newList = new ArrayList<>();
		int count = 0;
		// The iterator is drained fully, so this overload never truncates, and longer input comes
		// back whole.
		while(it.hasNext()) {
			V cur = it.next();
			newList.add(cur);
			count++;
		}
		// For example, [a, b] with length 4 and default x gives [a, b, x, x].
		while(count < length) {
			newList.add(def);
			count++;
		}
		return newList;
	}
	
	public <V> List<V> apply(List<V> input, Integer length, V def) {
		List<V> newList = new ArrayList<>();
		if(null == input) {
			for(int i=0; i<length; i++) {
				newList.add(def);
			}
			return newList;
		}
		// Longer input is cut, but the result is a subList view backed by input, not a copy.
		if(input.size() > length) {
			return input.subList(0, length);
		}
		newList.addAll(input);
		int count = newList.size();
		while(count < length) {
			newList.add(def);
			count++;
		}
		return newList;
	}

}
