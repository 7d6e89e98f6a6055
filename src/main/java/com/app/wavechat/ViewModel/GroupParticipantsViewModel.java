/*
 * Gives group screens their member rows and forwards member changes. The observable list comes
 * straight from the group DAO, while one-off lists, existence checks, updates, inserts and deletes
 * go through GroupRepository with results returned via callbacks or a boolean.
 */
package com.app.wavechat.ViewModel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.content.Context;

import com.app.wavechat.Interface.GroupParticipantsList;
import com.app.wavechat.Interface.IsParticipantExistInDb;
import com.app.wavechat.Repository.GroupRepository;
import com.app.wavechat.Tables.GroupParticipants;
import com.app.wavechat.db.MyDatabase;

import java.util.List;

public class GroupParticipantsViewModel extends AndroidViewModel {
    private GroupRepository mRepository;
    private LiveData<List<GroupParticipants>> groupList;
    private List<GroupParticipants> data;

    public GroupParticipantsViewModel(Application application) {
        super(application);
        mRepository = new GroupRepository(application);
    }

    public LiveData<List<GroupParticipants>> getGroupParticipantList(Context context, String groupId) {
        // Built once on the first call; later calls keep returning the first groupId's members, so
        // each group needs its own ViewModel scope.
        if (groupList == null) {
            groupList = MyDatabase.getDatabase(context).groupDao().getAllGroupParticipantsLiveList(groupId);
        }
        return groupList;
    }

    public void getGrpPartiList(String group_id, GroupParticipantsList groupParticipantsList) {
        mRepository.getAllGroupParticipants(group_id, groupParticipantsList);
    }


    public void deleteGrpParti(String userId, String groupId) {
        mRepository.delete(userId, groupId);
    }

    public boolean isParticipantExist(String userId, String group_id, IsParticipantExistInDb isParticipantExistInDb) {
        return mRepository.getIsParticipantExist(userId, group_id, isParticipantExistInDb);

    }

    /**
     * Parameter order is groupId, joinedAt, isAdmin, addedBy, userId, which differs from the
     * entity constructor's order; all are strings, so a misordered call still compiles.
     */
    public void groupPartiUpdate(String groupId, String joinedAt, String isAdmin, String addedBy, String userId) {

        mRepository.grpPartiUpdate(groupId, joinedAt, isAdmin, addedBy, userId);
    }

    public void AddGroupParticipants(GroupParticipants groupParticipants) {
        mRepository.insertGrpParticipants(groupParticipants);
    }
}
