/*
 * View contract for showing and hiding a progress indicator, without arguments.
 */
package com.vellenor.common.mvp.view;

@SuppressWarnings("EmptyMethod")
public interface IProgressView
{
    void hideProgress();
    void showProgress();
}
