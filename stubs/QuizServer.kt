// Stands in for the quiz server that the app calls (quizserver.example for the login,
// quiz-api.example for the rest), which can't be had here. It keeps students, tests and attempts
// from the data file stubs/quiz-data.json (-Dquiz.data=PATH for another) and works out each
// answer from them. Listens on 127.0.0.1:80; stubs/hosts points both names at this machine.
package com.pelnovex.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate

class QuizServer(dataFile: File = File(System.getProperty("quiz.data", "stubs/quiz-data.json"))) {

    private val data = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val students = data.getAsJsonArray("students")
    private val tests = data.getAsJsonArray("tests")
    private val attempts = data.getAsJsonArray("attempts")
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 80), 0)

    init {
        server.createContext("/api/student_api.php") { exchange -> handle(exchange) { login(query(exchange)) } }
        server.createContext("/api/online_mocktests.php") { exchange ->
            handle(exchange) { mocktests(query(exchange), parse(exchange.requestBody.reader().readText())) }
        }
    }

    fun start(): QuizServer = apply { server.start() }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange, answer: () -> Pair<Int, Any?>) {
        val (code, body) = synchronized(this) { answer() }
        val bytes = Gson().toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun query(exchange: HttpExchange) = parse(exchange.requestURI.rawQuery ?: "")

    private fun parse(form: String): Map<String, String> = form.split("&").filter { it.isNotEmpty() }.associate {
        val (key, value) = (it.split("=", limit = 2) + "").map { part -> URLDecoder.decode(part, "UTF-8") }
        key to value
    }

    private fun message(msg: String, value: Any?) = mapOf("msg" to msg, "value" to value)

    private fun student(userId: String?, password: String?) = students.map { it.asJsonObject }.firstOrNull {
        !userId.isNullOrEmpty() && it.str("login_id") == userId && it.str("pass") == password
    }

    private fun login(query: Map<String, String>): Pair<Int, Any?> {
        val student = student(query["user_id"], query["password"])
        return 200 to message(if (student == null) "Invalid user id or password" else "success", student)
    }

    private fun mocktests(query: Map<String, String>, form: Map<String, String>): Pair<Int, Any?> {
        val student = student(form["user_id"], form["password"]) ?: return 401 to message("failed", "Invalid user")
        val own = tests.map { it.asJsonObject }
            .filter { it.str("classid") == student.str("class") && it.str("section") == student.str("section") }
        val today = LocalDate.now()
        val mine = attempts.map { it.asJsonObject }.filter { it.str("student") == student.str("id") }
        fun attempt() = mine.firstOrNull { it.str("id") == query["test_attempt_id"] && !it.get("submitted").asBoolean }
        return when {
            "today_mocktests" in query -> 200 to message("success", own.filter { date(it) == today }.map(::item))
            "upcoming_mocktests" in query -> 200 to message("success", own.filter { date(it) > today }.map(::item))
            "past_mocktests" in query -> 200 to message("success", own.filter { date(it) < today }.map(::item))
            "result_mocktests" in query -> 200 to message("success", mine.filter { it.get("submitted").asBoolean }.map { result(it) })
            "upcoming_test_notification_mocktests" in query ->
                200 to message("success", own.filter { date(it) > today }.map(::notification))
            "start_mocktests" in query -> {
                val test = own.firstOrNull { it.str("id") == query["mtd"] } ?: return 200 to message("failed", "No such test")
                val taken = mine.filter { it.str("test") == test.str("id") }
                if (taken.any { it.get("submitted").asBoolean }) return 200 to message("failed", "Test already submitted")
                val open = taken.firstOrNull() ?: JsonObject().apply {
                    addProperty("id", ((attempts.maxOfOrNull { it.asJsonObject.str("id").toLong() } ?: 0) + 1).toString())
                    addProperty("student", student.str("id"))
                    addProperty("test", test.str("id"))
                    addProperty("submitted", false)
                    add("answers", JsonObject())
                    attempts.add(this)
                }
                200 to message("success", exam(open, test))
            }
            "set_mocktests_ans" in query -> {
                val open = attempt() ?: return 404 to message("failed", "No such attempt")
                if (questions(test(open)).none { it.str("id") == query["que_id"] }) return 404 to message("failed", "No such question")
                open.getAsJsonObject("answers").add(query.getValue("que_id"), JsonObject().apply {
                    addProperty("sel_ans", query["sel_ans"] ?: "")
                    addProperty("status", query["que_user_status"] ?: "0")
                })
                200 to message("success", "saved")
            }
            "save_mocktests" in query -> {
                val open = attempt() ?: return 404 to message("failed", "No such attempt")
                open.addProperty("submitted", true)
                200 to message("success", score(open))
            }
            else -> 400 to message("failed", "Unknown request")
        }
    }

    private fun JsonObject.str(key: String): String = get(key).asString

    private fun date(test: JsonObject): LocalDate = LocalDate.now().plusDays(test.get("day").asLong)

    private fun test(attempt: JsonObject) = tests.map { it.asJsonObject }.first { it.str("id") == attempt.str("test") }

    private fun questions(test: JsonObject) = test.getAsJsonArray("questions").map { it.asJsonObject }

    private fun item(test: JsonObject) = mapOf(
        "id" to test.str("id"), "subject" to test.str("subject"), "title" to test.str("title"),
        "topics" to test.str("topics"), "starttime" to test.str("starttime"), "endtime" to test.str("endtime"),
        "testdate" to date(test).toString()
    )

    private fun notification(test: JsonObject) = item(test) - "topics" + mapOf(
        "teststatus" to "Upcoming",
        "notificationmsg" to "${test.str("title")} is on ${date(test)} from ${test.str("starttime")} to ${test.str("endtime")}"
    )

    private fun exam(attempt: JsonObject, test: JsonObject): Map<String, Any> {
        val answers = attempt.getAsJsonObject("answers")
        return mapOf(
            "test_attempt_id" to attempt.str("id"),
            "mocktests_overview" to mapOf(
                "id" to test.str("id"), "teacherid" to test.str("teacherid"), "classid" to test.str("classid"),
                "section" to test.str("section"), "subjectid" to test.str("subjectid"), "testid" to test.str("testid"),
                "testdate" to date(test).toString(), "starttime" to test.str("starttime"),
                "endtime" to test.str("endtime"), "created_on" to test.str("created_on"), "status" to "0"
            ),
            "mocktests_detail" to mapOf(
                "id" to test.str("id"), "testid" to test.str("testid"), "title" to test.str("title"),
                "topics" to test.str("topics"), "marks_each_ques" to test.str("marks_each_ques"),
                "negative_marking" to test.str("negative_marking"), "rules" to test.str("rules"),
                "approval" to "1", "created_on" to test.str("created_on")
            ),
            "mocktests_ques" to questions(test).map { question ->
                val saved = answers.getAsJsonObject(question.str("id"))
                (question.keySet() - "answer").associateWith { question.str(it) } + mapOf(
                    "sel_ans" to (saved?.str("sel_ans") ?: ""), "status" to (saved?.str("status") ?: "0")
                )
            }
        )
    }

    private fun score(attempt: JsonObject): Map<String, Int> {
        val test = test(attempt)
        val questions = questions(test)
        val answers = attempt.getAsJsonObject("answers")
        val given = questions.mapNotNull { question ->
            answers.getAsJsonObject(question.str("id"))?.str("sel_ans")?.takeIf { it in listOf("A", "B", "C", "D") }
                ?.let { it == question.str("answer") }
        }
        val correct = given.count { it }
        val negative = (given.size - correct) * test.get("negative_marking").asInt
        val each = test.get("marks_each_ques").asInt
        return mapOf(
            "attempt_que" to given.size, "total_que" to questions.size, "correct_ans" to correct,
            "wrong_ans" to given.size - correct, "negative_marks" to negative,
            "obtained_marks" to correct * each - negative, "total_marks" to questions.size * each
        )
    }

    private fun result(attempt: JsonObject): Map<String, String> {
        val test = test(attempt)
        val score = score(attempt)
        return mapOf(
            "id" to attempt.str("id"), "obtained_marks" to score.getValue("obtained_marks").toString(),
            "total_marks" to score.getValue("total_marks").toString(), "title" to test.str("title"),
            "testdate" to date(test).toString(), "status" to "Submitted"
        )
    }
}

fun main() {
    QuizServer().start()
    println("Quiz server stand-in listening on 127.0.0.1:80")
}
