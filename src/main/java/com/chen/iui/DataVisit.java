/*
 * Callback that receives one value per visit call; IPageView.visitCurrenPageView takes one over
 * item views.
 */
package com.chen.iui;

/**
 * DataVisit
 */
public interface DataVisit<T> {
    void visit(T view);
}
