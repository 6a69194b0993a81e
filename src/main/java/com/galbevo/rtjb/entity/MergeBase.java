/*
 * Response holder that pairs a summary bean with a payload of any type T, through plain getters
 * and setters.
 */
package com.galbevo.rtjb.entity;

public class MergeBase<T> {

    private MergeSumBean sum;
    private T vos;

    public MergeSumBean getSum() {
        return sum;
    }

    public T getVos() {
        return vos;
    }

    public void setSum(MergeSumBean sum) {
        this.sum = sum;
    }

    public void setVos(T vos) {
        this.vos = vos;
    }
}
