package com.pelnovex.ui

/**
 * Confirmation text shown before the test is submitted.
 */
const val MESSAGE = "Your are going to submit this Test. Proceed ?"
/**
 * Sample response in the same shape as the exam payload; each question starts with an empty
 * sel_ans and status "0". Escaped slashes are kept as JSON escapes inside the raw string.
 */
const val data = """{
  "msg": "success",
  "value": {
    "test_attempt_id": "20200807523041235",
    "mocktests_overview": {
      "id": "9",
      "teacherid": "71",
      "classid": "52",
      "section": "D",
      "subjectid": "293",
      "testid": "20200607C40D433209S218Lnc",
      "testdate": "2020-08-20",
      "starttime": "09:00:00",
      "endtime": "23:59:00",
      "created_on": "2020-09-13",
      "status": "0"
    },
    "mocktests_detail": {
      "id": "4",
      "testid": "20200607C40D433209S218Lnc",
      "title": "test",
      "topics": "<h6>grammer<\\/h6>",
      "marks_each_ques": "5",
      "negative_marking": "2",
      "rules": "<p>complete test in given time<\\/p>",
      "approval": "0",
      "created_on": "2020-07-06 03:13:41"
    },
    "mocktests_ques": [
      {
        "id": "4",
        "question": "<p>What is CPU ?<\\/p>",
        "remark": "qauthor",
        "option1": "Central Processing Unit",
        "option2": "Central Programming Unit",
        "option3": "Central Power Unit",
        "option4": "Co Power Unit",
        "sel_ans": "",
        "status": "0"
      },
      {
        "id": "5",
        "question": "<p>What is Terabyte<\\/p>",
        "remark": "qauthor",
        "option1": "1024 GB",
        "option2": "1024 PB",
        "option3": "1024 DB",
        "option4": "1024 KB",
        "sel_ans": "",
        "status": "0"
      },
      {
        "id": "6",
        "question": "<p>Valid keyword in C is<\\/p>",
        "remark": "Valid keyword in C is",
        "option1": "default",
        "option2": "private",
        "option3": "public",
        "option4": "protected",
        "sel_ans": "",
        "status": "0"
      }
    ]
  }
}"""
/**
 * Key under which the exam state is stored.
 */
const val EXAM_STATE = "exam_state"
