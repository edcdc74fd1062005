/*
 * Callbacks the customer list presenter uses to deliver areas, a page of customers with the
 * overall total, and whether the structure tree filter should be shown.
 */
package com.ralvotra.yzy.customer.view;

import com.ralvotra.yzy.listener.OnCompleteListener;
import com.ralvotra.yzy.customer.entity.AreaEntity;
import com.ralvotra.yzy.customer.entity.CustomerManagerEntity;

import java.util.List;

public interface CustomerManagerView extends OnCompleteListener {

    void showAreas(List<AreaEntity> areas);

    void showCustomers(List<CustomerManagerEntity> items, int totalcount);

    void showStructureTree(boolean need);
}
