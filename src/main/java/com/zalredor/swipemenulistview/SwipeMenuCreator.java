/*
 * Single-method callback that is handed a SwipeMenu through create.
 */
package com.zalredor.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
