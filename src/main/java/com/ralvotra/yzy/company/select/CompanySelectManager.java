/*
 * Holds shared state for the organization selection screens: the activities opened during a
 * selection, a stack of chosen organization nodes that forms the current path, a current node and
 * an optional pinned node. The stack is changed through pushOrganize and removeOrganize and read
 * by getOrganizePath and containsOrganize. finishActivities closes the registered screens, and
 * release empties the state and drops the singleton so the next getInstance starts fresh.
 */
package com.ralvotra.yzy.company.select;

import android.app.Activity;
import android.util.Log;

import com.ralvotra.yzy.listener.Releasable;
import com.ralvotra.yzy.usercenter.model.entity.OrganizeEntity;
import com.selrelor.lib.util.rxjava.RxBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CompanySelectManager implements Releasable {

    private static CompanySelectManager instance;
    private final List<Activity> activities = new ArrayList<>();

    private CompanySelectManager() {
    }

    public static CompanySelectManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (CompanySelectManager.class) {
                if (instance == null) {
                    instance = new CompanySelectManager();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Finishes every registered activity but keeps them in the list; only release clears it.
     */
    public void finishActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
    }

    /**
     * save current organize
     */
    private OrganizeEntity currentOrganize;

    public OrganizeEntity getCurrentOrganize() {
        return currentOrganize;
    }

    /**
     * When set, getOrganizePath returns only this node's name instead of the joined stack path.
     */
    public OrganizeEntity pinnedOrganize;//锁定的组织架构

    /**
     * get organize path
     *
     * @return
     */
    public String getOrganizePath() {
        // Stack iteration runs from bottom to top, so nodes A, B, C pushed in that order give
        // "A-B-C"; one node gives just its name and an empty stack gives an empty string.
        if (pinnedOrganize == null) {
            StringBuilder names = new StringBuilder();
            int size = organizeStack.size();

            int i = 0;
            for (OrganizeEntity entity : organizeStack) {
                names.append(entity.name);
                i++;
                // A dash follows every name but the last, because after the final append i equals
                // size.
                if (size > 1 && i < size)
                    names.append("-");
            }
            return names.toString();
        } else {
            return pinnedOrganize.name;
        }
    }

    @Override
    public void release() {
        activities.clear();
        organizeStack.clear();
        currentOrganize = null;
        // Dropping the singleton makes the next getInstance build a new manager with empty state.
        instance = null;
    }

    private Stack<OrganizeEntity> organizeStack = new Stack<>();

    /**
     * Null is ignored. A node whose parentid equals the top node's parentid is treated as a
     * sibling and replaces the top, so each level holds one node; otherwise it is pushed as a
     * deeper level. Example: stack [root, deptA] with deptA.parentid 1, pushing deptB with
     * parentid 1 gives [root, deptB].
     */
    public void pushOrganize(OrganizeEntity entity) {
        if (entity != null) {
            if (organizeStack.empty()) {
                organizeStack.push(entity);
            } else {
                // 与栈顶节点的上级节点id相同时替换栈顶
                OrganizeEntity top = organizeStack.peek();
                if (null == top) {
                    organizeStack.push(entity);
                } else if (top.parentid == entity.parentid) {
                    organizeStack.pop();
                    organizeStack.push(entity);
                } else {
                    organizeStack.push(entity);
                }
            }
            Log.e("aaa", "addName");
        }
    }

    public void setCurrentOrganize(OrganizeEntity entity) {
        currentOrganize = entity;
    }

    /**
     * Removes every node carrying this id, not only the first, then posts 1 on the RxBus under the
     * tag CompanySelectBumenActivity whether or not anything matched.
     */
    public void removeOrganize(int id) {
        try {
            if (!organizeStack.isEmpty()) {
                // Walking from the top index down keeps the lower indices valid after each remove.
                for (int i = organizeStack.size() - 1; i >= 0; i--) {
                    if (organizeStack.get(i).id == id) {
                        organizeStack.remove(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RxBus.getInstance().post("CompanySelectBumenActivity", 1);
        Log.e("aaa", "removeName");
    }

    public boolean containsOrganize(int id) {
        if (organizeStack.empty())
            return false;

        for (OrganizeEntity temp : organizeStack) {
            if (temp.id == id) {
                return true;
            }
        }
        return false;
    }

    public void clearOrganizeStack() {
        organizeStack.clear();
    }
}
