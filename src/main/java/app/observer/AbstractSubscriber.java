/*
 * Declares subscribe, accepting an f_2 over b_2 or any supertype, for subclasses.
 */
package app.observer;

import mj.l_2;

import oj.b_2;

import pj.f_2;

public abstract class AbstractSubscriber<T> extends l_2<T> {
    public abstract void subscribe(f_2<? super b_2> subscriber);
}
