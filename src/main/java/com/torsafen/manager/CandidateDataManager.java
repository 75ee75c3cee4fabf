package com.torsafen.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsafen.beans.candidate.Accreditation;
import com.torsafen.beans.candidate.ApplicationCandidate;
import com.torsafen.beans.candidate.CandidateListObject;
import com.torsafen.beans.candidate.Contact;
import com.torsafen.beans.candidate.Cursus;
import com.torsafen.beans.candidate.Degree;
import com.torsafen.beans.candidate.DeletedItem;
import com.torsafen.beans.candidate.EoliaListContainerItem;
import com.torsafen.beans.candidate.EoliaListItem;
import com.torsafen.beans.candidate.EoliaSubListItem;
import com.torsafen.beans.candidate.Formation;
import com.torsafen.beans.candidate.Identity;
import com.torsafen.beans.candidate.Interviews;
import com.torsafen.beans.candidate.Language;
import com.torsafen.beans.candidate.Languages;
import com.torsafen.beans.candidate.Motivation;
import com.torsafen.beans.candidate.Reference;
import com.torsafen.beans.candidate.References;
import com.torsafen.beans.candidate.Skill;
import com.torsafen.beans.candidate.Skills;
import com.torsafen.callback.DeleteCandidateCallback;
import com.torsafen.callback.ModifyCandidateCallback;
import com.torsafen.enums.CandidateListObjectEnum;
import com.torsafen.network.HttpRestClient;
import com.torsafen.utils.Utils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A manager class for all the candidate files data.
 */
public class CandidateDataManager implements ModifyCandidateCallback, DeleteCandidateCallback {

    private static final String TAG = CandidateDataManager.class.getSimpleName();

    /**
     * Shared callback receiver for the sync calls. The class keeps no instance state, so one
     * object serves every request.
     */
    private static CandidateDataManager instance = new CandidateDataManager();

    /**
     * Check on remote candidate files if it has been change on the eolia platform.
     * If the local files are newer it means that the remote files failed to update,
     * so the local files are  going to update the remove data. If the local files are
     * older, the remote files are going to replace the local files.
     *
     * @param identity Identity infos from the remote file.
     * @param context  App context.
     */
    public static void checkIfLocalDataMoreRecent(Identity identity, Context context) {

        // The identity's remote date is the only reference for every category below. Each local
        // file is compared against this one timestamp, not against its own remote date.
        Date remoteModificationDate = Utils.fromRFC3339StringToDate(identity.getModificationDate());

        // Each call reads and saves only its own file, so their order does not matter.
        majIdentity(remoteModificationDate, context);
        majApplicationCandidate(remoteModificationDate, context);
        majCursus(remoteModificationDate, context);
        majLanguages(remoteModificationDate, context);
        majSkills(remoteModificationDate, context);
        majMotivation(remoteModificationDate, context);
        majReferences(remoteModificationDate, context);
    }

    /**
     * Replace identity infos if the remote file has been changed. If the local
     * file is newer, the remote file is replace in the eolia platform.
     *
     * @param remoteIdentityDate remote identity modification date
     * @param context            App context.
     * @return the newest version of the files, remote or local.
     */
    public static Identity majIdentity(Date remoteIdentityDate, Context context) {

        // Gson returns null for null or empty JSON, so identity.json must hold an identity.
        // Otherwise reading its date on the next lines throws NullPointerException.
        Identity localIdentity = getIdentity(context);
        HttpRestClient client = HttpRestClient.getInstance(context);
        Date localModificationDate = Utils.fromRFC3339StringToDate(localIdentity.getModificationDate());

        // The comparison is strictly after, so equal dates push nothing. A local file whose date
        // is missing or unparsable is never pushed. When the local date parses, the remote date
        // must not be null, since Date.after throws NullPointerException on a null argument.
        if (localModificationDate != null && localModificationDate.after(remoteIdentityDate)) {
            client.setIdentity(context, localIdentity, instance);
        }

        // The local object is returned in both branches; nothing remote is read here.
        return localIdentity;
    }

    /**
     * Replace cursus infos if the remote file has been changed. If the local
     * file is newer, the remote file is replace in the eolia platform.
     *
     * @param remoteCursusDate remote cursus modification date
     * @param context          App context.
     * @return the newest version of the files, remote or local.
     */
    public static Cursus majCursus(Date remoteCursusDate, Context context) {

        Cursus localCursus = getCursus(context);
        Date localModificationDate = Utils.fromRFC3339StringToDate(localCursus.getModificationDate());

        if (localModificationDate != null && localModificationDate.after(remoteCursusDate)) {

            checkIfPutItems(localCursus.getDegrees(), CandidateListObjectEnum.DEGREE, context);
            checkIfPutItems(localCursus.getFormations(), CandidateListObjectEnum.FORMATION, context);
            checkIfPutItems(localCursus.getAccreditations(), CandidateListObjectEnum.ACCREDITATION, context);

            // One list holds the deletions of the three kinds, so it is sent once.
            checkIfDeleteItem(localCursus.getDeletedItems(), context);

            // Emptied before saving so the deletions just sent are not sent again on the next
            // sync. setCursus then stamps the current time, so the saved date ends after the
            // remote date used above.
            localCursus.setDeletedItems(new ArrayList<>());

            // We resets successfully modified state of the local file

            setCursus(localCursus, context);
        }

        return localCursus;
    }

    /**
     * If the candidate file try to be updated in a previous session and affected
     * modification failed, we restart all the failed modification on items status
     * in the list.
     *
     * @param items   all items of one categories.
     * @param type    type of the items to change.
     * @param context App context.
     * @param <T>     Object of the list.
     */
    private static <T extends CandidateListObject> void checkIfPutItems(List<T> items, CandidateListObjectEnum type, Context context) {

        // Resends every item marked failed. The type must match the runtime class of the items, or
        // the casts below throw ClassCastException. A type without a case sends nothing but still
        // clears the item's flag. A null list does nothing.
        HttpRestClient client = HttpRestClient.getInstance(context);

        if (items != null) {
            for (T item : items) {
                if (item.isFailed()) {
                    switch (type) {
                        case ACCREDITATION:
                            client.insertOrUpdateAccreditation(context, (Accreditation) item, instance);
                            break;
                        case DEGREE:
                            client.insertOrUpdateDegree(context, (Degree) item, instance);
                            break;
                        case FORMATION:
                            client.insertOrUpdateFormation(context, (Formation) item, instance);
                            break;
                        case LANGUAGE:
                            client.insertOrUpdateLanguage(context, (Language) item, instance);
                            break;
                        case SKILL:
                            client.insertOrUpdateSkills(context, (Skill) item, instance);
                            break;
                        case REFERENCE:
                            client.insertOrUpdateReference(context, (Reference) item, instance);
                            break;
                        default:
                            break;
                    }

                    // The flag is cleared as soon as the call is issued, whatever its outcome. A
                    // new failure is then signalled only through the preference flag set in
                    // onModifyFailure.
                    item.setFailed(false);
                }
            }
        }
    }

    /**
     * Delete all items with a failed HTTP calls.
     *
     * @param items   the items to delete
     * @param context App context.
     */
    private static void checkIfDeleteItem(List<DeletedItem> items, Context context) {

        // Sends a delete for every entry, with the path chosen by its type; other types are
        // skipped. Entries stay in the list, so the caller must empty it or they are sent again on
        // the next sync. A null list does nothing.
        HttpRestClient client = HttpRestClient.getInstance(context);

        if (items != null) {
            for (DeletedItem item : items) {
                // A null type throws NullPointerException at this switch.
                switch (item.getType()) {

                    case ACCREDITATION:
                        client.deleteCandidateInfos(context, "/accreditation", item.getIdToDelete(), instance);
                        break;
                    case DEGREE:
                        client.deleteCandidateInfos(context, "/degree", item.getIdToDelete(), instance);
                        break;
                    case FORMATION:
                        client.deleteCandidateInfos(context, "/formation", item.getIdToDelete(), instance);
                        break;
                    case LANGUAGE:
                        client.deleteCandidateInfos(context, "/language", item.getIdToDelete(), instance);
                        break;
                    case SKILL:
                        client.deleteCandidateInfos(context, "/skill", item.getIdToDelete(), instance);
                        break;
                    case REFERENCE:
                        client.deleteCandidateInfos(context, "/reference", item.getIdToDelete(), instance);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Replace application candidate infos if the remote file has been changed. If the local
     * file is newer, the remote file is replace in the eolia platform.
     *
     * @param remoteApplicantCandidateDate remote application candidate modification date
     * @param context                     App context.
     * @return the newest version of the files, remote or local.
     */
    private static ApplicationCandidate majApplicationCandidate(Date remoteApplicantCandidateDate, Context context) {

        ApplicationCandidate localAppCandidate = getApplicationCandidate(context);
        HttpRestClient client = HttpRestClient.getInstance(context);
        Date localModificationDate = Utils.fromRFC3339StringToDate(localAppCandidate.getModificationDate());

        // The date argument receives the remote identity date from checkIfLocalDataMoreRecent, as
        // do the date arguments of majSkills, majLanguages, majReferences and majMotivation.
        if (localModificationDate != null && localModificationDate.after(remoteApplicantCandidateDate)) {
            client.setApplicationCandidate(context, localAppCandidate, instance);
        }

        return localAppCandidate;
    }

    /**
     * Replace skills candidate infos if the remote file has been changed. If the local
     * file is newer, the remote file is replace in the eolia platform.
     *
     * @param remoteSkillsDate remote skills candidate modification date
     * @param context         App context.
     * @return the newest version of the files, remote or local.
     */
    private static Skills majSkills(Date remoteSkillsDate, Context context) {

        Skills localSkills = getSkills(context);
        HttpRestClient client = HttpRestClient.getInstance(context);
        Date localModificationDate = Utils.fromRFC3339StringToDate(localSkills.getModificationDate());

        if (localModificationDate != null && localModificationDate.after(remoteSkillsDate)) {

            checkIfPutItems(localSkills.getListe(), CandidateListObjectEnum.SKILL, context);
            checkIfDeleteItem(localSkills.getDeletedItems(), context);
            localSkills.setDeletedItems(new ArrayList<>());

            // Saves the cleared failed flags and the emptied deletions under a new modification
            // date set to now.
            setSkills(localSkills, context);
        }

        return localSkills;
    }

    /**
     * Replace languages candidate infos if the remote file has been changed. If the local
     * file is newer, the remote file is replace in the eolia platform.
     *
     * @param remoteLanguageDate remote languages candidate modification date
     * @param context           App context.
     * @return the newest version of the files, remote or local.
     */
    private static Languages majLanguages(Date remoteLanguageDate, Context context) {

        Languages localLanguages = getLanguages(context);
        HttpRestClient client = HttpRestClient.getInstance(context);
        Date localModificationDate = Utils.fromRFC3339StringToDate(localLanguages.getModificationDate());

        if (localModificationDate != null && localModificationDate.after(remoteLanguageDate)) {

            checkIfPutItems(localLanguages.getListe(), CandidateListObjectEnum.LANGUAGE, context);
            checkIfDeleteItem(localLanguages.getDeletedItems(), context);
            localLanguages.setDeletedItems(new ArrayList<>());

            // Saves the cleared failed flags and the emptied deletions under a new modification
            // date set to now.
            setLanguages(localLanguages, context);
        }

        return localLanguages;
    }

    /**
     * Replace references candidate infos if the remote file has been changed. If the local
     * file is newer, the remote file is replace in the eolia platform.
     *
     * @param remoteReferenceDate remote references candidate modification date
     * @param context            App context.
     * @return the newest version of the files, remote or local.
     */
    private static References majReferences(Date remoteReferenceDate, Context context) {

        References localReferences = getReferences(context);
        HttpRestClient client = HttpRestClient.getInstance(context);
        Date localModificationDate = Utils.fromRFC3339StringToDate(localReferences.getModificationDate());

        if (localModificationDate != null && localModificationDate.after(remoteReferenceDate)) {

            checkIfPutItems(localReferences.getListe(), CandidateListObjectEnum.REFERENCE, context);
            checkIfDeleteItem(localReferences.getDeletedItems(), context);
            localReferences.setDeletedItems(new ArrayList<>());

            // Saves the cleared failed flags and the emptied deletions under a new modification
            // date set to now.
            setReference(localReferences, context);
        }

        return localReferences;
    }

    /**
     * Replace motivations candidate infos if the remote file has been changed. If the local
     * file is newer, the remote file is replace in the eolia platform.
     *
     * @param remoteMotivationDate remote motivations candidate modification date
     * @param context             App context.
     * @return the newest version of the files, remote or local.
     */
    private static Motivation majMotivation(Date remoteMotivationDate, Context context) {

        Motivation localMotivations = getMotivations(context);
        HttpRestClient client = HttpRestClient.getInstance(context);
        Date localModificationDate = Utils.fromRFC3339StringToDate(localMotivations.getModificationDate());

        if (localModificationDate != null && localModificationDate.after(remoteMotivationDate)) {
            client.setMotivation(context, localMotivations, instance);
        }

        return localMotivations;
    }

    /**
     * Each getter parses a new object from its file on every call. Edits to that object reach
     * storage only through the matching setter.
     */
    public static Identity getIdentity(Context context) {

        Gson gson = new Gson();
        String identityJson = Utils.getJsonFromStorage(context, "identity.json");

        return gson.fromJson(identityJson, Identity.class);

    }

    public static Cursus getCursus(Context c) {

        Gson gson = new Gson();
        String cursusJson = Utils.getJsonFromStorage(c, "cursus.json");

        return gson.fromJson(cursusJson, Cursus.class);
    }

    public static ApplicationCandidate getApplicationCandidate(Context c) {

        Gson gson = new Gson();
        String applicationCandidateJson = Utils.getJsonFromStorage(c, "application.json");

        return gson.fromJson(applicationCandidateJson, ApplicationCandidate.class);
    }

    public static Skills getSkills(Context c) {

        Gson gson = new Gson();
        String skillsJson = Utils.getJsonFromStorage(c, "skills.json");

        return gson.fromJson(skillsJson, Skills.class);
    }

    public static Interviews getInterviews(Context c) {

        Gson gson = new Gson();
        String interveiwsJson = Utils.getJsonFromStorage(c, "interviews.json");

        return gson.fromJson(interveiwsJson, Interviews.class);
    }

    public static Languages getLanguages(Context c) {

        Gson gson = new Gson();
        String languagesJson = Utils.getJsonFromStorage(c, "languages.json");

        return gson.fromJson(languagesJson, Languages.class);
    }

    public static References getReferences(Context c) {

        Gson gson = new Gson();
        String referencesJson = Utils.getJsonFromStorage(c, "references.json");

        return gson.fromJson(referencesJson, References.class);
    }

    public static Motivation getMotivations(Context c) {

        Gson gson = new Gson();
        String motivationJson = Utils.getJsonFromStorage(c, "motivation.json");

        return gson.fromJson(motivationJson, Motivation.class);
    }

    public static Contact getContactInfos(Context c) {

        Gson gson = new Gson();
        String contactJson = Utils.getJsonFromStorage(c, "contact.json");

        return gson.fromJson(contactJson, Contact.class);
    }


    public static void updateRemoteIdentity(Context context, Identity identity) {

        HttpRestClient client = HttpRestClient.getInstance(context);

        // A new instance behaves like the shared one because the class keeps no instance state. A
        // failure still only raises the update-pending preference flag.
        client.setIdentity(context, identity, new CandidateDataManager());
    }

    public static void updateRemoteApplication(Context context, ApplicationCandidate applicationCandidate) {

        HttpRestClient client = HttpRestClient.getInstance(context);

        client.setApplicationCandidate(context, applicationCandidate, new CandidateDataManager());
    }

    public static void updateRemoteMotivation(Context context, Motivation motivation) {

        HttpRestClient client = HttpRestClient.getInstance(context);

        client.setMotivation(context, motivation, new CandidateDataManager());
    }

    /**
     * Each setter used by the sync stamps the current time before saving. This makes the file
     * newer than the last remote date it was compared with.
     */
    public static void setCursus(Cursus cursus, Context context) {
        cursus.setModificationDate(Utils.fromDateToRFC3339String(new Date()));
        Utils.saveObjectToStorageInJson(cursus, "cursus.json", context);
    }

    public static void setIdentity(Identity identity, Context context) {
        identity.setModificationDate(Utils.fromDateToRFC3339String(new Date()));
        Utils.saveObjectToStorageInJson(identity, "identity.json", context);
    }

    public static void setApplicationCandidate(ApplicationCandidate applicationCandidate, Context context) {
        applicationCandidate.setModificationDate(Utils.fromDateToRFC3339String(new Date()));
        Utils.saveObjectToStorageInJson(applicationCandidate, "application.json", context);
    }

    public static void setSkills(Skills skills, Context context) {
        skills.setModificationDate(Utils.fromDateToRFC3339String(new Date()));
        Utils.saveObjectToStorageInJson(skills, "skills.json", context);
    }

    public static void setLanguages(Languages languages, Context context) {
        languages.setModificationDate(Utils.fromDateToRFC3339String(new Date()));
        Utils.saveObjectToStorageInJson(languages, "languages.json", context);
    }

    public static void setReference(References references, Context context) {
        references.setModificationDate(Utils.fromDateToRFC3339String(new Date()));
        Utils.saveObjectToStorageInJson(references, "references.json", context);
    }

    public static void setMotivation(Motivation motivation, Context context) {
        motivation.setModificationDate(Utils.fromDateToRFC3339String(new Date()));
        Utils.saveObjectToStorageInJson(motivation, "motivation.json", context);
    }

    /**
     * Contact and interviews are saved without a modification date; they take no part in the date
     * comparison.
     */
    public static void setContact(Contact contact, Context context) {
        Utils.saveObjectToStorageInJson(contact, "contact.json", context);
    }

    public static void setInterviews(Interviews interveiws, Context context) {
        Utils.saveObjectToStorageInJson(interveiws, "interviews.json", context);
    }


    /**
     * @param context App context.
     * @return list of formation types, each with its sorted sub list.
     */
    public static List<EoliaListContainerItem> getFormationTypes(Context context) {

        String formationTypeJson = Utils.getJsonFromStorage(context, "formationType.json");
        Gson gson = new Gson();
        // The anonymous subclass keeps the generic list type at runtime. With a raw List, Gson
        // would build maps instead of EoliaListContainerItem objects.
        Type mapType = new TypeToken<List<EoliaListContainerItem>>() {

        }.getType();

        // For null or empty JSON Gson returns null, and the loop below throws. Sub lists are
        // sorted in place by their natural order; a null sub list is left as it is.
        List<EoliaListContainerItem> data = gson.fromJson(formationTypeJson, mapType);

        for (EoliaListContainerItem item : data) {
            if (item.getList() != null) {
                Collections.sort(item.getList());
            }
        }

        return data;
    }


    /**
     * @param context of the application
     * @return list of possible study level for candidate
     */
    public static List<EoliaListItem> getStudyLevel(Context context) {

        Gson gson = new Gson();
        String studyLevelsJson = Utils.getJsonFromStorage(context, "studyLevel.json");
        List<EoliaListItem> data = gson.fromJson(studyLevelsJson, new TypeToken<List<EoliaListItem>>() {
        }.getType());

        return data;
    }

    public static void setFormationTypes(List<EoliaListContainerItem> data, Context context) {
        Utils.saveObjectToStorageInJson(data, "formationType.json", context);
    }

    public static void setStudyLevel(List<EoliaListItem> data, Context context) {
        Utils.saveObjectToStorageInJson(data, "studyLevel.json", context);
    }

    public static void setOrganisms(List<EoliaListItem> data, Context context) {
        Utils.saveObjectToStorageInJson(data, "organisms.json", context);
    }

    public static void setLanguagesLevel(List<EoliaListItem> data, Context context) {
        Utils.saveObjectToStorageInJson(data, "languagesLevel.json", context);
    }

    public static void setLanguagesList(List<EoliaListItem> data, Context context) {
        Utils.saveObjectToStorageInJson(data, "languagesList.json", context);
    }

    public static void setApplicationOrigins(List<EoliaListItem> data, Context context) {
        Utils.saveObjectToStorageInJson(data, "applicationOrigin.json", context);
    }

    public static void setWorkFamilly(List<EoliaListContainerItem> data, Context context) {
        Utils.saveObjectToStorageInJson(data, "workFamilly.json", context);
    }

    public static void setDesiredRemunerations(List<EoliaListItem> data, Context context) {
        Utils.saveObjectToStorageInJson(data, "desiredRemuneration.json", context);
    }

    public static void setGeographicMobilities(List<EoliaListContainerItem> data, Context context) {
        Utils.saveObjectToStorageInJson(data, "geographicMobility.json", context);
    }

    public static void setExperiencesYear(List<EoliaListItem> data, Context context) {
        Utils.saveObjectToStorageInJson(data, "experienceYears.json", context);
    }

    public static void setAvailabilityList(List<EoliaListItem> data, Context context) {
        Utils.saveObjectToStorageInJson(data, "availability.json", context);
    }


    /**
     * @param context of the application
     * @return list of organisms use for schools and references
     */
    public static List<EoliaListItem> getOrganisms(Context context) {

        Gson gson = new Gson();
        String organismsJson = Utils.getJsonFromStorage(context, "organisms.json");
        List<EoliaListItem> data = gson.fromJson(organismsJson, new TypeToken<List<EoliaListItem>>() {
        }.getType());

        // Sorted by EoliaListItem's natural order on every read. A null list from empty JSON
        // throws here.
        Collections.sort(data);

        return data;
    }

    /**
     * @param context of the application
     * @return list of possible level for languages (ie : 1: basic, 2: intermediate...)
     */
    public static List<EoliaListItem> getLanguagesLevel(Context context) {

        Gson gson = new Gson();
        String languagesLevelJson = Utils.getJsonFromStorage(context, "languagesLevel.json");
        List<EoliaListItem> data = gson.fromJson(languagesLevelJson, new TypeToken<List<EoliaListItem>>() {
        }.getType());

        return data;
    }

    /**
     * @param context of the application
     * @return list of possible languages
     */
    public static List<EoliaListItem> getLanguagesList(Context context) {

        Gson gson = new Gson();
        String LanguagesListJson = Utils.getJsonFromStorage(context, "languagesList.json");
        List<EoliaListItem> data = gson.fromJson(LanguagesListJson, new TypeToken<List<EoliaListItem>>() {
        }.getType());

        // Sorted on every read; a null list from empty JSON throws here.
        Collections.sort(data);

        return data;
    }

    /**
     * @param context Application context.
     * @return List of application origins (ie: LinkedIn, Job Board...)
     */
    public static List<EoliaListItem> getApplicationOrigins(Context context) {

        Gson gson = new Gson();
        String applicationOriginsJson = Utils.getJsonFromStorage(context, "applicationOrigin.json");
        List<EoliaListItem> data = gson.fromJson(applicationOriginsJson, new TypeToken<List<EoliaListItem>>() {
        }.getType());

        // Sorted on every read; a null list from empty JSON throws here.
        Collections.sort(data);

        return data;
    }


    /**
     * @param context App context.
     * @return List of work familly (ie: finance, private jobs...)
     */
    public static List<EoliaListContainerItem> getWorkFamilly(Context context) {

        Gson gson = new Gson();
        String workFamillyJson = Utils.getJsonFromStorage(context, "workFamilly.json");
        Type mapType = new TypeToken<List<EoliaListContainerItem>>() {
        }.getType();

        // Same rules as getFormationTypes: a null result throws in the loop, and sub lists are
        // sorted in place.
        List<EoliaListContainerItem> data = gson.fromJson(workFamillyJson, mapType);

        for (EoliaListContainerItem item : data) {
            if (item.getList() != null) {
                Collections.sort(item.getList());
            }
        }

        return data;
    }


    /**
     * @param context App context.
     * @return list of possible remuneration for candidate (ie: 1 -> 29 000 €...)
     */
    public static List<EoliaListItem> getDesiredRemunerations(Context context) {

        Gson gson = new Gson();
        String desiredRemunerationJson = Utils.getJsonFromStorage(context, "desiredRemuneration.json");
        List<EoliaListItem> data = gson.fromJson(desiredRemunerationJson, new TypeToken<List<EoliaListItem>>() {
        }.getType());

        return data;
    }


    /**
     * @param context App context.
     * @return list of geographic mobilities, each with its sorted sub list.
     */

    public static List<EoliaListContainerItem> getGeographicMobilities(Context context) {

        Gson gson = new Gson();
        String geographicMobilityJson = Utils.getJsonFromStorage(context, "geographicMobility.json");
        Type mapType = new TypeToken<List<EoliaListContainerItem>>() {
        }.getType();

        // Same rules as getFormationTypes: a null result throws in the loop, and sub lists are
        // sorted in place.
        List<EoliaListContainerItem> data = gson.fromJson(geographicMobilityJson, mapType);

        for (EoliaListContainerItem item : data) {
            if (item.getList() != null) {
                Collections.sort(item.getList());
            }
        }

        return data;
    }


    /**
     * @param context Application context.
     * @return List of years of experiences (ie: 2 years)
     */
    public static List<EoliaListItem> getExperiencesYear(Context context) {

        Gson gson = new Gson();
        String experienceYearsJson = Utils.getJsonFromStorage(context, "experienceYears.json");
        List<EoliaListItem> data = gson.fromJson(experienceYearsJson, new TypeToken<List<EoliaListItem>>() {
        }.getType());

        return data;
    }


    /**
     * @param context App context.
     * @return list of possible availabilities of candidates (ie: immediate, 1 month...);
     */
    public static List<EoliaListItem> getAvailabilityList(Context context) {

        Gson gson = new Gson();
        String availabilityJson = Utils.getJsonFromStorage(context, "availability.json");
        List<EoliaListItem> data = gson.fromJson(availabilityJson, new TypeToken<List<EoliaListItem>>() {
        }.getType());

        return data;
    }

    /**
     * @param id   id of the searched item
     * @param list list to search in
     * @return the last item of the list with this id, or null
     */
    public static EoliaListItem getItemFromEoliaListWithId(int id, List<EoliaListItem> list) {
        // The loop never breaks, so with duplicate ids the last match wins. Example: for ids 3, 5,
        // 3, searching for 3 returns the third element.
        EoliaListItem item = null;
        if (list != null) {
            for (EoliaListItem eoliaListItem : list) {
                if (eoliaListItem.getId() == id) {
                    item = eoliaListItem;
                }
            }
        }
        return item;
    }

    /**
     * @param id   id of the searched item
     * @param list list to search in
     * @return the last item of the list with this id, or null
     */
    public static EoliaSubListItem getItemFromEoliaSubListWithId(int id, List<EoliaSubListItem> list) {
        // Same rule: with duplicate ids the last matching item is returned.
        EoliaSubListItem item = null;
        if (list != null) {
            for (EoliaSubListItem eoliaListItem : list) {
                if (eoliaListItem.getId() == id) {
                    item = eoliaListItem;
                }
            }
        }
        return item;
    }

    /**
     * @param id   id of the searched item
     * @param list list to search in
     * @return the last item of the list with this id, or null
     */
    public static EoliaListContainerItem getItemFromEoliaContainerWithId(int id, List<EoliaListContainerItem> list) {
        // Same rule: with duplicate ids the last matching item is returned.
        EoliaListContainerItem item = null;
        if (list != null) {
            for (EoliaListContainerItem eoliaListItem : list) {
                if (eoliaListItem.getId() == id) {
                    item = eoliaListItem;
                }
            }
        }
        return item;
    }

    /**
     * @param label label of the searched item
     * @param list  list to search in
     * @return the id of the first item with this label, or null
     */
    public static Integer getIdFromEoliaListWithLabel(String label, List<EoliaListItem> list) {
        if (list != null) {
            for (EoliaListItem eoliaListItem : list) {
                // The first match wins. An item with a null label throws here, while a null
                // argument simply matches nothing.
                if (eoliaListItem.getLabel().equals(label)) {
                    return eoliaListItem.getId();
                }
            }
        }
        return null;
    }

    public static Integer getIdFromEoliaContainerWithLabel(String label, List<EoliaSubListItem> list) {
        if (list != null) {
            for (EoliaSubListItem eoliaListItem : list) {
                // Items without a title are skipped instead of throwing.
                if (eoliaListItem.getTitle() != null && eoliaListItem.getTitle().equals(label)) {
                    return eoliaListItem.getId();
                }
            }
        }
        return null;
    }


    /**
     * @param context App context.
     * @return true if candidate is read only.
     */
    public static boolean isCandidateFileReadOnly(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Defaults to false when the preference has never been written.
        return prefs.getBoolean("com.torsafen.pref_candidate_read_only", false);
    }

    /**
     * Clear all candidate files.
     *
     * @param context App context.
     */
    public static void clearCandidateData(Context context) {

        // getExternalFilesDir returns null when external storage is unavailable, which would throw
        // here.
        File f = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM)
                .getAbsolutePath()
                .concat(File.separator)
                .concat("candidate"));

        // listFiles returns null when the folder is missing or unreadable. Only direct children
        // are deleted; File.delete fails on a non-empty subfolder and its result is ignored.
        if (f.listFiles() != null) {
            for (File file : f.listFiles()) {
                file.delete();
            }
        }
    }


    /**
     * Deletion of the logged candidate.
     *
     * @param context App context.
     */
    public static void deleteData(Context context) {

        // Clear the stored candidate id

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        // A null value removes the key. apply updates memory at once and writes to disk in the
        // background.
        editor.putString("com.torsafen.pref_candidateId", null);
        editor.apply();

        // Clear candidate files

        clearCandidateData(context);
    }

    @Override
    public <T> void onModifyFailure(Context context, T objectModified) {

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();

        // Set for any failed object and never cleared in this class.
        editor.putBoolean("com.torsafen.pref_has_to_update", true);
        editor.apply();
    }

    /**
     * Successful modifications and deletion results change no local state.
     */
    @Override
    public void onSuccess(final Integer id) {
    }

    @Override
    public void onDeleteFailure(int deletedObjectId) {
    }
}
