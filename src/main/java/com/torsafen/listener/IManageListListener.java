/*
 * Declares modify and delete callbacks that receive the chosen item as an untyped Object.
 */
package com.torsafen.listener;

public interface IManageListListener {

    void onClickModify(Object o);

    void onClickDelete(Object o);
}
