package com.dorvedor.mon.data.model

import com.dorvedor.mon.common.model.controller.AnalyticsEvent2

/**
 * Each entry carries a fixed numeric code as a string, and toString returns that code instead of
 * the constant name. The code is what gets reported, so renaming a constant leaves reports
 * unchanged, while editing a code string changes them. Codes stay strings, so their digits and
 * length are reported exactly as written.
 */
enum class DebugErrors(private val errorNumber: String) : AnalyticsEvent2 {
    /**
     * Entries are grouped by area, and each group shares a leading prefix in its code. A new entry
     * belongs in its area's group and must use a code no other entry uses, because two entries
     * with the same string cannot be told apart once they are reported.
     */
    PUSH_NOTIFICATION_ERROR_1(errorNumber = "4004001"),//can't get firebase token
    PUSH_NOTIFICATION_ERROR_2(errorNumber = "4004002"),//can't subscribe

    CREDENTIALS_ERROR_1(errorNumber = "5001001"),//email has not been given
    CREDENTIALS_ERROR_2(errorNumber = "5001002"),//missing login page url
    CREDENTIALS_ERROR_3(errorNumber = "5001003"),//password is empty
    CREDENTIALS_ERROR_4(errorNumber = "5001004"),//error while setting new password
    CREDENTIALS_ERROR_5(errorNumber = "5001005"),//error while verifying contact details
    CREDENTIALS_ERROR_6(errorNumber = "5001006"),//error while activating account
    CREDENTIALS_ERROR_7(errorNumber = "5001007"),//missing deep link url for reset password
    CREDENTIALS_ERROR_8(errorNumber = "5001008"),//error when resetting password
    CREDENTIALS_ERROR_9(errorNumber = "5001009"),//error when updating password
    CREDENTIALS_ERROR_10(errorNumber = "50010010"),//unknown error while changing user contact details
    CREDENTIALS_ERROR_11(errorNumber = "50010011"),//error while changing contact details
    CREDENTIALS_ERROR_12(errorNumber = "50010012"),//missing URL when changing user contact details
    CREDENTIALS_ERROR_13(errorNumber = "50010013"),//missing context when changing user contact details
    CREDENTIALS_ERROR_14(errorNumber = "50010014"),//invalid cdd data
    CREDENTIALS_ERROR_15(errorNumber = "50010015"),//missing today device data
    CREDENTIALS_ERROR_16(errorNumber = "50010016"),//error while opening Change Password screen
    CREDENTIALS_ERROR_17(errorNumber = "50010017"),//error while opening Change Email Address screen

    APPLICATION_ERROR_1(errorNumber = "5002001"),//missing application TCContext
    APPLICATION_ERROR_2(errorNumber = "5002002"),//missing .plist file
    APPLICATION_ERROR_3(errorNumber = "5002003"),//missing Google Maps API Key
    APPLICATION_ERROR_4(errorNumber = "5002004"),//cannot find class el || NSClassFromString(el)
    APPLICATION_ERROR_5(errorNumber = "5002005"),//missing TCContext while trying to make a network call//replace with common context manager
    APPLICATION_ERROR_6(errorNumber = "5002006"),//missing common context or common context UIModeManager
    APPLICATION_ERROR_7(errorNumber = "5002007"),//catch error for more exceptions
    APPLICATION_ERROR_8(errorNumber = "5002008"),//cannot register Mhs edf info
    APPLICATION_ERROR_9(errorNumber = "5002009"),//throw app error from controller
    APPLICATION_ERROR_10(errorNumber = "5002010"),//error when opening Contact Us screen
    APPLICATION_ERROR_11(errorNumber = "5002011"),//error when opening Help Center screen
    APPLICATION_ERROR_12(errorNumber = "5002012"),//error when retrieving the supportUrl

    LOGIN_ERROR_1(errorNumber = "5003001"),//missing aws identity id
    LOGIN_ERROR_2(errorNumber = "5003002"),//enforce auth sign out

    LOGOUT_ERROR_1(errorNumber = "5004001"),//Cognito logout failed
    LOGOUT_ERROR_2(errorNumber = "5004002"),//Missing context/url/data
    LOGOUT_ERROR_3(errorNumber = "5004003"),//rejected URL request for get access token
    LOGOUT_ERROR_4(errorNumber = "5004004"),//error while trying to sign out
    LOGOUT_ERROR_5(errorNumber = "5004005"),//error while trying to sign out for onGetAccessTokenMissingNetworkClearToken
    LOGOUT_ERROR_6(errorNumber = "5004006"),//error while trying to get access token

    SYNC_DATA_ERROR_1(errorNumber = "6001001"),//missing edf / es / zl
    SYNC_DATA_ERROR_2(errorNumber = "6001002"),//upload remaining edf: missing edf, new session or autoSession entity
    SYNC_DATA_ERROR_3(errorNumber = "6001003"),//upload remaining edf: error when uploading session task
    SYNC_DATA_ERROR_4(errorNumber = "6001004"),//error when uploading response task
    SYNC_DATA_ERROR_5(errorNumber = "6001005"),//error when uploading score task
    SYNC_DATA_ERROR_6(errorNumber = "6001006"),//error when uploading bulk score data task
    SYNC_DATA_ERROR_7(errorNumber = "6001007"),//CDD index is missing
    SYNC_DATA_ERROR_8(errorNumber = "6001008"),//CDD index failed
    SYNC_DATA_ERROR_9(errorNumber = "6001009"),//Non CDD index failed

    DATABASE_ERROR_1(errorNumber = "6002001"),//save entity: error when starting transaction
    DATABASE_ERROR_2(errorNumber = "6002002"),//fetch entity by id: error when starting transaction
    DATABASE_ERROR_3(errorNumber = "6002003"),//matching entities not found
    DATABASE_ERROR_4(errorNumber = "6002004"),//error when fetching deletedEntity as a saved trigger
    DATABASE_ERROR_5(errorNumber = "6002005"),//error when starting transaction, update entity
    DATABASE_ERROR_6(errorNumber = "6002006"),//error when deleting entity
    DATABASE_ERROR_7(errorNumber = "6002007"),//error when fetching entity by file name
    DATABASE_ERROR_8(errorNumber = "6002008"),//missing fetch entity by key value
    DATABASE_ERROR_9(errorNumber = "6002009"),//missing messages for update entity by key value
    DATABASE_ERROR_10(errorNumber = "6002010"),//missing messages for update entity by key value
    DATABASE_ERROR_11(errorNumber = "6002011"),//error when attempting to erase database

    PP_TASK_1(errorNumber = "7001001"),//onProcessDataMissingReferences
    PP_TASK_2(errorNumber = "7001002"),//onProcessDataInvalidCache
    PP_TASK_3(errorNumber = "7001003"),//onProcessDataInvalidMaskReference
    PP_TASK_4(errorNumber = "7001004"),//onProcessDataInvalidTransaction
    PP_TASK_5(errorNumber = "7001005"),//onProcessDataFoundMissingZLTransactions
    PP_TASK_6(errorNumber = "7001006"),//onGetScoreAfterBulkDownloadScoreTransaction

    OK_TASK_1(errorNumber = "7002001"),//onOKTaskDataMissingReferences
    OK_TASK_2(errorNumber = "7002002"),//onOKTaskMissingApiToken
    OK_TASK_3(errorNumber = "7002003"),//onOKTaskDataMissingUserId
    OK_TASK_4(errorNumber = "7002004"),//onOKTaskDataParseError

    HTTP_ERROR_2(errorNumber = "7003002"),//onResponseMissingBulkScoreData

    APPSYNC_TASK_1(errorNumber = "7004001"),//Missing realCloudIdMap
    APPSYNC_TASK_2(errorNumber = "7004002"),//error when parsing MHS mutation response for savesession
    APPSYNC_TASK_3(errorNumber = "7004003"),//savesession missing vender mapping
    APPSYNC_TASK_4(errorNumber = "7004004"),//fetch deleted entity queue error
    APPSYNC_TASK_5(errorNumber = "7004005"),//missing enetrity from queue
    APPSYNC_TASK_6(errorNumber = "7004006"),//uploadEDFs, error when parsing MHS mutation response for UpdateUploadEdfCompletionStatus
    APPSYNC_TASK_7(errorNumber = "7004007"),//error when parsing mutation response for create or update user
    APPSYNC_TASK_8(errorNumber = "7004008"),//can't extract user id from network response
    APPSYNC_TASK_9(errorNumber = "7004009"),//can't create AWS data from network response
    APPSYNC_TASK_10(errorNumber = "70040010"),//can't create AWS data from network response
    APPSYNC_TASK_11(errorNumber = "70040011"),//can't create AWS data from network response
    APPSYNC_TASK_12(errorNumber = "70040012"),//can't create AWS data from network response
    APPSYNC_TASK_13(errorNumber = "70040013"),//can't receive a proper response from the GraphQL API either because of a networking error or
    APPSYNC_TASK_14(errorNumber = "70040014"),//can't receive a proper response from the GraphQL API either because of a networking error or

    TRUSTKIT_ERROR_1(errorNumber = "8001001"),//Missing certificate config

    UI_ERROR_1(errorNumber = "9001001"),//navigate to main screen after entering the password
    UI_ERROR_2(errorNumber = "9001002"),//error while displaying sleep data calendar screen
    UI_ERROR_3(errorNumber = "9001003"),//missing Listening Session data to display
    UI_ERROR_4(errorNumber = "9001004"),//error while trying to open app rating modal
    UI_ERROR_5(errorNumber = "9001005"),//error while trying to open app rating modal

    BLUETOOTH_ERROR_1(errorNumber = "10001001"),//missing session or score when trying to start upload
    BLUETOOTH_ERROR_2(errorNumber = "10001002"),//async upload send data
    BLUETOOTH_ERROR_3(errorNumber = "10001003"),//missing deviceID
    BLUETOOTH_ERROR_4(errorNumber = "10001004"),//async upload send data
    BLUETOOTH_ERROR_5(errorNumber = "10001005"),//missing live summary data
    BLUETOOTH_ERROR_6(errorNumber = "10001006"),//missing blue thooth hardware
    BLUETOOTH_ERROR_7(errorNumber = "10001007"),//missing device information
    BLUETOOTH_ERROR_8(errorNumber = "10001008"),//read time
    BLUETOOTH_ERROR_9(errorNumber = "10001009"),//read system view command
    BLUETOOTH_ERROR_10(errorNumber = "10001010"),//read device info service
    BLUETOOTH_ERROR_11(errorNumber = "10001011"),//read sys view mask time
    BLUETOOTH_ERROR_12(errorNumber = "10001012"),//commit from commands queue status error
    BLUETOOTH_ERROR_13(errorNumber = "10001013"),//commit from commands queue data error
    BLUETOOTH_ERROR_14(errorNumber = "10001014"),//can't get the permissions to run the ble process
    BLUETOOTH_ERROR_15(errorNumber = "10001015"),//can't get the permissions for the upload process
    BLUETOOTH_ERROR_16(errorNumber = "10001016"),//can't begin the transaction
    BLUETOOTH_ERROR_17(errorNumber = "10001017"),//error when reading doc data
    BLUETOOTH_ERROR_18(errorNumber = "10001018"),//error when creating live event handler
    BLUETOOTH_ERROR_19(errorNumber = "10001019"),//needs to update live summary data
    BLUETOOTH_ERROR_20(errorNumber = "10001020"),//needs to read doc data
    BLUETOOTH_ERROR_21(errorNumber = "10001021"),//needs to update doc data
    BLUETOOTH_ERROR_22(errorNumber = "10001022"),//missing doc data
    BLUETOOTH_ERROR_23(errorNumber = "10001023"),//returns for another part of the onUpdateInfoFailed(error:AsyncError?)
    BLUETOOTH_ERROR_24(errorNumber = "10001024"),//this is supposed to happen after notifying device failure
    BLUETOOTH_ERROR_25(errorNumber = "10001025"),//on device disconnected at from the characteristic
    BLUETOOTH_ERROR_26(errorNumber = "10001026"),//handle the errors for asyncMissingLiveUpdate
    BLUETOOTH_ERROR_27(errorNumber = "10001027"),//handle the errors for asyncUnknownError
    BLUETOOTH_ERROR_28(errorNumber = "10001028"),//timed out
    BLUETOOTH_ERROR_29(errorNumber = "10001029"),//remaining files
    BLUETOOTH_ERROR_30(errorNumber = "10001030"),//cannot change state from current state
    BLUETOOTH_ERROR_31(errorNumber = "10001031"),//cannot save system time information
    BLUETOOTH_ERROR_32(errorNumber = "10001032"),//cannot save mask information
    BLUETOOTH_ERROR_33(errorNumber = "10001033"),//unknown state
    BLUETOOTH_ERROR_34(errorNumber = "10001034"),//state change started is not at updatedZero
    BLUETOOTH_ERROR_35(errorNumber = "10001035"),//cannot start data download with no available files

    DEVICE_DATA_ERROR_1(errorNumber = "11001001"),//missing user id
    DEVICE_DATA_ERROR_2(errorNumber = "11001002"),//saved device missing from db
    DEVICE_DATA_ERROR_3(errorNumber = "11001003"),//questionnaire saved device can not be null
    DEVICE_DATA_ERROR_4(errorNumber = "11001004"),//questionnaire questions can not be null
    DEVICE_DATA_ERROR_5(errorNumber = "11001005"),//failed to load device data
    DEVICE_DATA_ERROR_6(errorNumber = "11001006"),//failed to parse the device metadata
    DEVICE_DATA_ERROR_7(errorNumber = "11001007"),//missing device metadata

    NETWORK_ERROR_1(errorNumber = "12001001"),//invalid auth sign in
    NETWORK_ERROR_2(errorNumber = "12001002"),//count not log out after destroying events

    DEVICE_UTIL_ERROR_1(errorNumber = "13001001"),//missing power and bluetooth
    DEVICE_UTIL_ERROR_2(errorNumber = "13001002"),//missing selected mask name
    DEVICE_UTIL_ERROR_3(errorNumber = "13001003"),//device leve parsing failed
    DEVICE_UTIL_ERROR_4(errorNumber = "13001004"),//device imperial info is not operational
    DEVICE_UTIL_ERROR_5(errorNumber = "13001005"),//device data model is null
    DEVICE_UTIL_ERROR_6(errorNumber = "13001006"),//device mask is null
    DEVICE_UTIL_ERROR_7(errorNumber = "13001007"),//device model is not S9
    DEVICE_UTIL_ERROR_8(errorNumber = "13001008"),//device model is null

    TEST_DRIVE_ERROR_1(errorNumber = "14001001"),//cannot recognize write callback uuid
    TEST_DRIVE_ERROR_2(errorNumber = "14001002"),//missing peripheral tag
    TEST_DRIVE_ERROR_3(errorNumber = "14001003"),//can not parse data
    TEST_DRIVE_ERROR_4(errorNumber = "14001004"),//can not read written data
    TEST_DRIVE_ERROR_5(errorNumber = "14001005"),//missing string for reserving UUID string
    TEST_DRIVE_ERROR_6(errorNumber = "14001006"),//missing uuid for control service
    TEST_DRIVE_ERROR_7(errorNumber = "14001007"),//after moving from state has not reenabled udid
    TEST_DRIVE_ERROR_8(errorNumber = "14001008"),//sending an empty array
    TEST_DRIVE_ERROR_9(errorNumber = "14001009"),//true automatic speed without data
    TEST_DRIVE_ERROR_10(errorNumber = "14001010"),//cannot estimate speed with no force
    TEST_DRIVE_ERROR_11(errorNumber = "14001011"),//no sprical devices found
    TEST_DRIVE_ERROR_12(errorNumber = "14001012"),//converting data to a string
    TEST_DRIVE_ERROR_13(errorNumber = "14001013"),//describing output as a status column
    TEST_DRIVE_ERROR_14(errorNumber = "14001014"),//can not found serial number for setDirty
    TEST_DRIVE_ERROR_15(errorNumber = "14001015"),//can not found selectDefaultDictionary valuesArray
    TEST_DRIVE_ERROR_16(errorNumber = "14001016"),//can not found stepStatuses onFixMaskStepViewNext
    TEST_DRIVE_ERROR_17(errorNumber = "14001017"),//calculate pressure from entry to exit
    TEST_DRIVE_ERROR_18(errorNumber = "14001018"),//compute histogram with 0 elements
    TEST_DRIVE_ERROR_19(errorNumber = "14001019"),//missing uuid for device name or serial number
    TEST_DRIVE_ERROR_20(errorNumber = "14001020"),//test drive result is null
    TEST_DRIVE_ERROR_21(errorNumber = "14001021"),//transmission is reading
    TEST_DRIVE_ERROR_22(errorNumber = "14001022"),//transmission state is received unknown data
    TEST_DRIVE_ERROR_23(errorNumber = "14001023"),//transmission is disconnected
    TEST_DRIVE_ERROR_24(errorNumber = "14001024"),//missing testDrive details
    TEST_DRIVE_ERROR_25(errorNumber = "14001025"),//transmission state is not writing
    TEST_DRIVE_ERROR_26(errorNumber = "14001026"),//transmission error
    TEST_DRIVE_ERROR_27(errorNumber = "14001027"),//error writing data
    TEST_DRIVE_ERROR_28(errorNumber = "14001028"),//can not compute histogram with initial data

    REMOTE_CONFIG_ERROR_1(errorNumber = "15001001"),//missing remote config key
    REMOTE_CONFIG_ERROR_2(errorNumber = "15001002"),//country calling code not in the remote config

    IN_APP_REVIEW_ERROR_1(errorNumber = "16001001"),//in-app review error

    CCI_ERROR_1(errorNumber = "17001001"),//missing config or error loading config

    CARD_ACTION_ERROR_1(errorNumber = "18001001"),//error when opening card's URL
    /**
     * The semicolon sits on its own line, so a new entry can be added above it ending with a comma
     * like the others.
     */
    ;

    /**
     * This is the only way the private errorNumber leaves the enum. Callers that turn an entry
     * into a string get the code, never the name.
     */
    override fun toString(): String = this.errorNumber
}
